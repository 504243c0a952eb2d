/*
 * Shows the template's media items as a horizontal strip, plays from an item's start time when it
 * is tapped, and opens an edit menu when an already-selected item is tapped again. The menu can
 * replace, clip, change the volume of, copy or delete the item. Media pickers, clip screens, the
 * count dialog and the volume and text panels all report back through the callbacks this fragment
 * implements. Edits are applied to the shared TemplateEditorViewModel, and full media lists go to
 * the parent through TemplateMediasCallback. The strip itself is redrawn from the view model's
 * imageState flow, and pendingPosition carries a seek-and-scroll target into the next redraw.
 */
package com.fenvaro.template.editor.ui.simple.media

import util.DensityUtils
import util.NameValuePair
import common.Logger
import dialog.CountDialog
import volume.VolumeFragment
import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.FragmentTemplateMediaBinding
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.ui.clip.TemplateImageClipFragment
import com.fenvaro.template.editor.ui.clip.VideoClipFragment
import com.fenvaro.template.editor.ui.edit.ItemSpaceDecoration
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import com.fenvaro.template.editor.ui.panel.TemplateItemTouchHelperCallback
import com.fenvaro.template.editor.ui.simple.NavigateBarCallback
import com.fenvaro.template.editor.ui.simple.SimpleCallback
import com.fenvaro.template.editor.ui.simple.TemplateMediasCallback
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import kotlinx.coroutines.launch
import media.picker.MediaPickerContract
import resources.LayoutIds
import resources.ResourceIds
import ext.addChildFragment
import ext.addFragment
import java.util.Collections

/**
 * Acts as the callback target for the volume panel, both clip screens and the text panel, so their
 * results arrive here and are applied to the item at imageAdapter.selectedPosition or
 * currentPosition.
 */
class TemplateMediaFragment : Fragment(), View.OnClickListener, VolumeFragment.Callback,
    VideoClipFragment.ClipCallback, TemplateImageClipFragment.ClipResultCallback,
    TemplateTextFragment.TemplateTextCallback, SimpleCallback {

    /**
     * Index of the last tapped item. The single-item replace result and the Clip menu entry use
     * it, while the volume, copy and delete entries read imageAdapter.selectedPosition instead.
     */
    private var currentPosition: Int = 0

    /**
     * Built in setupMenuButtons around imageMenu, so it must not be used before onViewCreated has
     * run.
     */
    private lateinit var editMenu: PopupWindow

    /**
     * Inflated in onCreateView with no parent, and then used as the popup's content view.
     */
    private lateinit var imageMenu: View
    private lateinit var btnMenuReplace: AppCompatTextView
    private lateinit var btnMenuClip: AppCompatTextView
    private lateinit var btnMenuVolume: AppCompatTextView
    private lateinit var btnMenuDelete: AppCompatTextView
    private lateinit var btnMenuCopy: AppCompatTextView

    /**
     * Non-null only between onCreateView and onDestroyView, so the binding getter throws outside
     * that window.
     */
    private var _binding: FragmentTemplateMediaBinding? = null
    private val binding get() = _binding!!

    /**
     * Built in setupImageList around mediaList, which is why mediaList is refilled in place and
     * never reassigned.
     */
    private lateinit var imageAdapter: TemplateImageAdapter
    /**
     * Set by addTextFragment and checked against childFragmentManager to tell whether the text
     * panel is still attached.
     */
    private var textFragment: TemplateTextFragment? = null
    /**
     * Non-null while a volume panel opened from the menu is live. removeVolumeFragment clears it.
     */
    private var volumeFragment: VolumeFragment? = null

    // Implemented by the parent fragment
    private var mediasCallback: TemplateMediasCallback? = null
    private var textCallback: TemplateTextFragment.TemplateTextCallback? = null
    private var navigateBarCallback: NavigateBarCallback? = null

    /**
     * Local copy of the view model's images that backs the adapter. Drags reorder it directly, and
     * handleState and the delete branch replace its contents.
     */
    private val mediaList: MutableList<TemplateImage> = mutableListOf()
    private val editViewModel by activityViewModels<TemplateEditorViewModel>()

    /**
     * Registered in onViewCreated. The three open*Picker methods launch it, and every result goes
     * to handlePickerResult.
     */
    private lateinit var resPicker: ActivityResultLauncher<PickerParameters>

    /**
     * Start and latest target of the drag in progress. Both are -1 when no drag is active and are
     * reset in onClearView.
     */
    private var moveFromPosition = -1
    private var moveToPosition = -1

    /**
     * Index to seek to and scroll to once the next SuccessState arrives. It is set by copy and by
     * a finished drag, and -1 means there is nothing pending.
     */
    private var pendingPosition = -1

    /**
     * Shared by every item view. onItemClick reads the position from the view's tag.
     */
    private val itemClickListener: View.OnClickListener = View.OnClickListener { onItemClick(it) }

    companion object {
        private const val REQUEST_CODE = 1001

        /**
         * Attaches an empty arguments bundle. No arguments are read by the shown code.
         */
        fun newInstance(): TemplateMediaFragment {
            val fragment = TemplateMediaFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Sets up a horizontal, fixed-size list with 8dp spacing between items, backed by mediaList.
     */
    private fun setupImageList() {
        imageAdapter = TemplateImageAdapter(mediaList, itemClickListener)
        binding.imageList.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            addItemDecoration(
                ItemSpaceDecoration(
                    DensityUtils.dpToPx(
                        requireContext(),
                        8f
                    )
                )
            )
            adapter = imageAdapter
        }
    }

    /**
     * Moves one element by swapping neighbours, so the items in between shift by one. For example,
     * [A,B,C,D] moved from 0 to 3 swaps (0,1), (1,2), (2,3) and gives [B,C,D,A]. Moved from 3 to
     * 0, it swaps (3,2), (2,1), (1,0) and gives [D,A,B,C].
     */
    private fun moveImageItem(
        adapter: RecyclerView.Adapter<*>,
        data: MutableList<TemplateImage>,
        fromPosition: Int,
        toPosition: Int
    ) {
        // With an empty list, the adapter is not notified either.
        if (data.isEmpty()) return
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(data, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(data, i, i - 1)
            }
        }
        // A single move notification after the swaps lets the list animate the item from its old
        // slot to its new one.
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    private fun onItemClick(v: View?) {
        v?.let { view ->
            val clickPosition = view.tag as Int
            // The position comes from the tag the adapter set on the view. It is checked against
            // the view model's images, not against mediaList.
            val collectImages = editViewModel.collectImages()
            // The range is inclusive, so the index one past the last image is accepted and is
            // handled as the add slot.
            if (clickPosition in 0..collectImages.size) {
                // Tapping the add slot chooses between the count dialog and the replace picker by
                // template type. Type 0 always shows the dialog. Type 1 shows it only when the
                // item count has reached replaceCount. Types 2 and 3 open the picker directly.
                if (clickPosition == collectImages.size) {
                    val templateModel = editViewModel.templateModel
                    if (templateModel != null) {
                        when (templateModel.templateType) {
                            0 -> {
                                showCountDialog(view)
                            }

                            1 -> {
                                // For example, with replaceCount 5 and 5 items the dialog is
                                // shown, while with 3 items the picker opens allowing 2 more.
                                if (collectImages.size >= templateModel.replaceCount) {
                                    showCountDialog(view)
                                } else {
                                    openReplacePicker()
                                }
                            }

                            2, 3 -> {
                                openReplacePicker()
                            }
                        }
                    }
                } else {
                    // Any tap on an existing item records it and seeks playback to its start,
                    // whether or not the menu opens.
                    currentPosition = clickPosition
                    val item: TemplateImage = collectImages[clickPosition]
                    val start = editViewModel.getImageStartTime(item)
                    editViewModel.seekTo(start)
                    // An open volume panel shows the picked clip's volume, which its slider now sets.
                    volumeFragment?.setVolume(editViewModel.getVideoComponent(item)?.volume ?: 0F)
                    // The menu opens only on a tap on the item the adapter already marks as
                    // selected, so the first tap on an item only seeks.
                    if (clickPosition == imageAdapter.selectedPosition) {
                        // The volume entry is shown only for items whose replacement MIME type
                        // starts with "video", ignoring case. A null MIME type hides it.
                        val flag = item.replaceFileMime?.startsWith("video", true) ?: false
                        btnMenuVolume.isEnabled = flag
                        btnMenuVolume.visibility = if (flag) View.VISIBLE else View.GONE
                        val templateModel = editViewModel.templateModel
                        templateModel?.let {
                            when (it.templateType) {
                                0 -> {
                                    btnMenuDelete.visibility = View.VISIBLE
                                    btnMenuCopy.visibility = View.GONE
                                    // In type 0, Copy is hidden and Delete is disabled when just
                                    // one item is left.
                                    if (mediaList.size > 1) {
                                        btnMenuDelete.isEnabled = true
                                    } else {
                                        btnMenuDelete.isEnabled = false
                                    }
                                }

                                1 -> {
                                    btnMenuDelete.visibility = View.VISIBLE
                                    btnMenuCopy.visibility = View.VISIBLE
                                    // In type 1, the count is checked against minSection and
                                    // replaceCount. For example, with minSection 2 and
                                    // replaceCount 5: 3 items enable both entries, 2 items enable
                                    // Copy only, and 5 items enable Delete only.
                                    if (mediaList.size > it.minSection && mediaList.size < it.replaceCount) {
                                        btnMenuCopy.isEnabled = true
                                        btnMenuDelete.isEnabled = true
                                    } else if (mediaList.size <= it.minSection) {
                                        btnMenuCopy.isEnabled = true
                                        btnMenuDelete.isEnabled = false
                                    } else {
                                        btnMenuCopy.isEnabled = false
                                        btnMenuDelete.isEnabled = true
                                    }
                                }

                                // In type 2, Copy stays enabled, and Delete is disabled only when
                                // a single item remains.
                                2 -> {
                                    btnMenuDelete.visibility = View.VISIBLE
                                    btnMenuCopy.visibility = View.VISIBLE
                                    if (mediaList.size > 1) {
                                        btnMenuCopy.isEnabled = true
                                        btnMenuDelete.isEnabled = true
                                    } else {
                                        btnMenuCopy.isEnabled = true
                                        btnMenuDelete.isEnabled = false
                                    }
                                }
                            }
                        }
                        showEditMenu(view)
                    }
                }
            }
        }
    }

    /**
     * The first value picks the branch. Its values 2, 3 and 4 match the pickerType used by
     * openVideoPicker, openImagePickerAll and openReplacePicker. Items that are neither image nor
     * video are dropped in every branch.
     */
    private fun handlePickerResult(
        view: View,
        it: NameValuePair<Int, List<ResItemWrapper>>
    ) {
        when (it.first) {
            2 -> {
                if (it.second.isNotEmpty()) {
                    val resourceList = it.second.mapNotNull { item ->
                        val mimeType = when (item.type) {
                            ResItemWrapper.Type.Image -> "image/*"
                            ResItemWrapper.Type.Video -> "video/*"
                            else -> "unKnow"
                        }
                        if (mimeType == "unKnow") null else {
                            SimpleTemplateMedia(
                                path = item.getPath(view.context),
                                mimeType = mimeType
                            )
                        }
                    }
                    // Only the first usable item replaces the one at currentPosition, and any
                    // further picks are ignored.
                    if (resourceList.isNotEmpty()) {
                        editViewModel.pausePlayback()
                        val path = resourceList[0].path
                        val mimeType = resourceList[0].mimeType
                        editViewModel.replaceImageAt(currentPosition, path, mimeType)
                        // Seeking to the view model's own current position redraws the player
                        // frame with the new media without moving the playhead.
                        editViewModel.seekTo(editViewModel.currentPosition)
                        imageAdapter.notifyItemChanged(currentPosition)
                        val list = editViewModel.buildMediaList()
                        val copyList = mutableListOf<SimpleTemplateMedia>()
                        copyList.addAll(list)
                        // The parent gets the rebuilt list as loaded, after the view model has
                        // already been changed here.
                        mediasCallback?.onTemplatesLoaded(list)
                    }
                }
            }

            // Both multi-select branches first collect the usable items into parallel path and
            // MIME type lists plus media objects.
            3, 4 -> {
                val pathList = mutableListOf<String>()
                val mimeTypeList = mutableListOf<String>()
                val resourceList = mutableListOf<SimpleTemplateMedia>()
                for (item in it.second) {
                    val mimeType = when (item.type) {
                        ResItemWrapper.Type.Image -> "image/*"
                        ResItemWrapper.Type.Video -> "video/*"
                        else -> "unKnow"
                    }
                    if (mimeType != "unKnow") {
                        val path = item.getPath(view.context)
                        pathList.add(path)
                        mimeTypeList.add(mimeType)
                        resourceList.add(
                            SimpleTemplateMedia(
                                path = path,
                                mimeType = mimeType
                            )
                        )
                    }
                }
                // Type 3 results leave the view model untouched. They append to a copy of the
                // current list and hand it to the parent as updated, and only when something was
                // picked.
                if (it.first == 3) {
                    val currentList = editViewModel.buildMediaList()
                    val mutableList = mutableListOf<SimpleTemplateMedia>()
                    mutableList.addAll(currentList)
                    mutableList.addAll(resourceList)
                    if (resourceList.isNotEmpty()) {
                        mediasCallback?.onTemplatesUpdated(mutableList)
                    }
                } else {
                    // Type 4 results are inserted after the last existing image. With no images
                    // the index is -1.
                    val addSelectPosition = editViewModel.collectImages().size - 1
                    editViewModel.insertImages(
                        imagePathList = pathList,
                        mimeTypeList = mimeTypeList,
                        insertAfter = addSelectPosition,
                    )
                    val builtList = editViewModel.buildMediaList()
                    val addImageList = mutableListOf<SimpleTemplateMedia>()
                    addImageList.addAll(builtList)
                    // After inserting, the whole rebuilt list is reported to the parent as loaded,
                    // if it is not empty.
                    if (builtList.isNotEmpty()) {
                        mediasCallback?.onTemplatesLoaded(addImageList)
                    }
                }
            }
        }
    }

    /**
     * Shows the popup above the tapped item and dims the activity window until the popup closes.
     */
    private fun showEditMenu(view: View) {
        // The dropdown is anchored below the view, so moving it up by two view heights plus 5dp
        // places it above. For example, a 100px item at density 2 gives -200 - 10 = -210px.
        val popupOffsetY = -view.height - view.height
        editMenu.showAsDropDown(
            view, 0, popupOffsetY - DensityUtils.dpToPx(view.context, 5f)
        )
        // Dimming changes the activity window's alpha. The dismiss listener below restores it, so
        // any path that closes the popup brings the window back to full opacity.
        val lpFm = requireActivity().window.attributes
        lpFm.alpha = .8f
        requireActivity().window.attributes = lpFm
        editMenu.setOnDismissListener {
            restoreWindowAlpha()
        }
    }

    private fun restoreWindowAlpha() {
        val lpFm = requireActivity().window.attributes
        lpFm.alpha = 1.0f
        requireActivity().window.attributes = lpFm
    }

    /**
     * Collects imageState while the view lifecycle is at least CREATED. Collection stops when the
     * view is destroyed, and a new view starts a new collector.
     */
    private fun observeImages() {

        lifecycleScope.launch {
            // repeatOnLifecycle runs on viewLifecycleOwner, so handleState never runs after the
            // binding has been cleared.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editViewModel.imageState.collect {
                    handleState(it)
                }
            }
        }
    }

    /**
     * Applies the image list state to the UI.
     */
    private fun handleState(state: TemplateEditorViewModel.ImageListState) {
        // States other than SuccessState are ignored, and the strip keeps its last contents.
        if (state is TemplateEditorViewModel.ImageListState.SuccessState) {
            mediaList.clear()
            mediaList.addAll(state.templateImages)
            imageAdapter.notifyDataSetChanged()
            // A pending index is used once and then cleared. An index past the end of the new list
            // is left pending and retried on the next state.
            if (pendingPosition != -1 && pendingPosition < mediaList.size) {
                val mediaItem: TemplateImage = mediaList[pendingPosition]
                editViewModel.seekTo(mediaItem.startTime)
                val layoutManager = binding.imageList.layoutManager as LinearLayoutManager
                layoutManager.scrollToPosition(pendingPosition)
                pendingPosition = -1
            }
        }
    }

    /**
     * The order matters. The adapter must exist before the state collector can call handleState,
     * and imageMenu from onCreateView must exist before the menu buttons are looked up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupImageList()
        observeImages()
        setupItemTouch()
        setupMenuButtons()
        navigateBarCallback?.onPlayerAttached(this)
        // The picker launcher is registered here, while the fragment is still before STARTED. The
        // result lambda uses the created view for its Context.
        resPicker = registerForActivityResult(MediaPickerContract()) {
            handlePickerResult(view, it)
        }
    }


    /**
     * Converts the panel's 0–100 value to a 0–1 float, so 50 becomes 0.5. It then replays the
     * selected item from its start so the change can be heard.
     */
    override fun onVolumeChanged(volume: Int) {
        editViewModel.pausePlayback()
        val templateImage: TemplateImage = editViewModel.collectImages()[imageAdapter.selectedPosition]
        editViewModel.getVideoComponent(templateImage)?.apply {
            this.volume = volume.toFloat() / 100F
        }
        editViewModel.seekTo(templateImage.startTime)
        editViewModel.startPlayback()
    }

    /**
     * Image clip result. Crop, scale and translation are applied only when a crop rectangle is
     * given and the item has an image component.
     */
    override fun onClipConfirmed(
        cropRect: RectF?,
        scale: Float,
        translationX: Float,
        translationY: Float,
    ) {
        editViewModel.pausePlayback()
        val templateImage: TemplateImage = editViewModel.collectImages()[imageAdapter.selectedPosition]
        editViewModel.getImageComponent(templateImage)?.let { image ->
            cropRect?.let {
                image.setContentRoi(cropRect)
                templateImage.scale = scale
                templateImage.translationX = translationX
                templateImage.translationY = translationY
            }
        }
    }

    /**
     * Video clip result. The crop is handled as for images, but the trim start and end are set
     * whenever a video component exists, even without a crop rectangle.
     */
    override fun onClipConfirmed(
        start: Long,
        end: Long,
        cropRect: RectF?,
        scale: Float,
        translationX: Float,
        translationY: Float,
    ) {
        editViewModel.pausePlayback()
        val templateImage: TemplateImage = editViewModel.collectImages()[imageAdapter.selectedPosition]
        editViewModel.getVideoComponent(templateImage)?.let { video ->
            cropRect?.let {
                video.setContentRoi(cropRect)
                templateImage.scale = scale
                templateImage.translationX = translationX
                templateImage.translationY = translationY
            }
            video.clipStartTime = start
            video.clipEndTime = end
        }
    }

    /**
     * The parent fragment is checked against each callback interface separately, so it may supply
     * any combination of them. Unmatched ones stay null, and the calls through them are skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // With no parent fragment, every callback stays null.
        parentFragment?.let { parent ->
            if (parent is TemplateMediasCallback) {
                mediasCallback = parent
            }
            if (parent is TemplateTextFragment.TemplateTextCallback) {
                textCallback = parent
            }
            if (parent is NavigateBarCallback) {
                navigateBarCallback = parent
            }
        }
    }

    /**
     * Hiding the strip closes the volume panel. Reset and close do the same below.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (!visible) {
            removeVolumeFragment()
        }
    }

    override fun onReset() {
        removeVolumeFragment()
    }

    override fun onClose() {
        removeVolumeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The menu layout is inflated here, before the binding. setupMenuButtons later reads its
        // buttons.
        imageMenu = View.inflate(requireContext(), LayoutIds.layoutTemplateImageMenu, null)
        _binding = FragmentTemplateMediaBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Drag-to-reorder. The local list changes at each step of a drag, but the view model is told
     * only once, when the drag ends.
     */
    private fun setupItemTouch() {
        val itemTouchHelperCallback = TemplateItemTouchHelperCallback(
            object : TemplateItemTouchHelperCallback.ItemTouchActionListener {
                // Called once for each step of a drag. Only the last target is kept, so dragging
                // from 1 to 3 through 2 ends with moveToPosition 3.
                override fun onItemMove(fromPosition: Int, targetPosition: Int) {
                    moveImageItem(imageAdapter, mediaList, fromPosition, targetPosition)
                    Logger.debug(
                        "TemplateMediaFragment",
                        "onMove: fromPosition = $fromPosition, targetPosition = $targetPosition"
                    )
                    moveToPosition = targetPosition
                }

                override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {}

                // Runs when a drag starts. It enlarges the dragged item, pauses playback, hides
                // the selection marks on the selected item and records the start index.
                override fun onSelectedChanged(
                    viewHolder: RecyclerView.ViewHolder?,
                    actionState: Int
                ) {
                    // A null holder is ignored, so this code runs only for an item being picked
                    // up.
                    viewHolder ?: return
                    viewHolder.itemView.scaleX = 1.1f
                    viewHolder.itemView.scaleY = 1.1f
                    editViewModel.pausePlayback()
                    val viewHolder1 =
                        binding.imageList.findViewHolderForAdapterPosition(imageAdapter.selectedPosition)
                    if (viewHolder1 is TemplateImageAdapter.ImageViewHolder) {
                        viewHolder1.hideSelectionViews()
                    }
                    // The start index is read from the list rather than taken from a parameter.
                    // moveImageItem and onClearView rely on it.
                    moveFromPosition = binding.imageList.getChildAdapterPosition(viewHolder.itemView)
                    Logger.debug(
                        "TemplateMediaFragment",
                        "onSelectedChanged: mMoveFromPosition = ${moveFromPosition}"
                    )
                }

                // Runs when the drag ends. It restores the scale, commits any real move and resets
                // the drag indexes.
                override fun onClearView(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ) {
                    viewHolder.itemView.scaleX = 1.0f
                    viewHolder.itemView.scaleY = 1.0f
                    // A drop back on the starting slot, or a drag with no move steps, leaves the
                    // view model untouched.
                    if (moveToPosition != moveFromPosition && moveToPosition != -1) {
                        imageAdapter.selectedPosition = moveToPosition
                        pendingPosition = moveToPosition
                        // For example, dragging from 1 to 3 selects item 3 and calls moveImage(1,
                        // 3). The next SuccessState then seeks to index 3 and scrolls to it.
                        editViewModel.moveImage(moveFromPosition, moveToPosition)
                    }
                    moveFromPosition = -1
                    moveToPosition = -1
                    if (viewHolder is TemplateImageAdapter.ImageViewHolder) {
                        viewHolder.updateSelection()
                    }
                }
            }
        )
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(binding.imageList)
    }

    /**
     * Tells the navigation bar the player is gone before the binding is released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        navigateBarCallback?.onPlayerDetached(this)
        _binding = null
    }

    /**
     * Both checks are needed. The reference can be stale after the fragment manager has dropped
     * the panel.
     */
    fun isTextFragmentAdded(): Boolean {
        return textFragment != null && childFragmentManager.fragments.contains(textFragment)
    }

    fun isVolumeFragmentAdded(): Boolean {
        return volumeFragment != null && childFragmentManager.fragments.contains(volumeFragment)
    }

    /**
     * Pops the top child back-stack entry, which closes the text panel only if it is that entry.
     */
    fun removeTextFragment() {
        if (isTextFragmentAdded()) {
            childFragmentManager.popBackStack()
        }
    }

    /**
     * Pops the panel if it is attached. The reference is cleared and the navigation bar disabled
     * even when nothing was popped.
     */
    fun removeVolumeFragment() {
        if (isVolumeFragmentAdded()) {
            childFragmentManager.popBackStack()
        }
        volumeFragment = null
        navigateBarCallback?.onEnabledChanged(false)
    }

    /**
     * These four text calls forward to the parent. When no parent text callback exists, the
     * defaults are an empty string, false, or nothing at all.
     */
    override fun getEditedText(): String {
        return textCallback?.getEditedText() ?: ""
    }

    override fun clearPendingEdit() {
        textCallback?.clearPendingEdit()
    }

    override fun hasPendingEdit(): Boolean {
        return textCallback?.hasPendingEdit() ?: false
    }

    override fun showTextEditor(text: String) {
        textCallback?.showTextEditor(text)
    }

    fun updateTextFragment(text: String) {
        textFragment?.updateText(text)
    }


    /**
     * With isAdd true, confirming opens the all-media picker. With isAdd false, the selected item
     * is removed from a rebuilt list and the parent gets that list. Nothing happens without a
     * template model.
     */
    private fun showCountDialog(v: View, isAdd: Boolean = true) {
        editViewModel.templateModel?.let {
            CountDialog(v.context, object : CountDialog.Callback {
                override fun onConfirm() {
                    if (isAdd) {
                        openImagePickerAll()
                    } else {
                        // This removal works on the rebuilt list only. The view model is not
                        // changed here, and the parent receives the shortened list.
                        val mutableList = editViewModel.buildMediaList()
                        val selectedPosition = imageAdapter.selectedPosition
                        // Bounds are checked before removing. If the removal would empty the list,
                        // the parent is not notified.
                        if (mutableList.isNotEmpty() && selectedPosition >= 0 && mutableList.size > selectedPosition) {
                            mutableList.removeAt(selectedPosition)
                            if (mutableList.isNotEmpty()) {
                                mediasCallback?.onTemplatesUpdated(mutableList)
                            }
                        }
                    }
                }
            }).show(it.replaceCount.toString(), isAdd)
        }
    }

    /**
     * All five menu entries share this fragment's onClick, which tells them apart by view id.
     */
    private fun setupMenuButtons() {
        btnMenuReplace = imageMenu.findViewById(ResourceIds.menuReplace)
        btnMenuClip = imageMenu.findViewById(ResourceIds.menuClip)
        btnMenuVolume = imageMenu.findViewById(ResourceIds.menuVolume)
        btnMenuDelete = imageMenu.findViewById(ResourceIds.menuDelete)
        btnMenuCopy = imageMenu.findViewById(ResourceIds.menuCopy)
        btnMenuReplace.setOnClickListener(this)
        btnMenuClip.setOnClickListener(this)
        btnMenuVolume.setOnClickListener(this)
        btnMenuDelete.setOnClickListener(this)
        btnMenuCopy.setOnClickListener(this)
        // The last argument makes the popup focusable, so it takes focus and closes on an outside
        // touch, which triggers the alpha restore.
        editMenu = PopupWindow(
            imageMenu,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
    }

    /**
     * Every branch dismisses the popup first, so the window alpha is restored before the next
     * screen or panel appears.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.menuReplace -> {
                editMenu.dismiss()
                // Pick a media item to replace the current one
                openVideoPicker()
            }

            ResourceIds.menuClip -> {
                editMenu.dismiss()
                activity?.let { activity ->
                    val templateImage: TemplateImage = editViewModel.collectImages()[currentPosition]
                    // The clip screen is chosen by MIME type. Anything containing "image" opens
                    // the image clip screen with a zero start, anything else opens the video clip
                    // screen at its saved clip start, and a null type opens nothing.
                    templateImage.replaceFileMime?.let {
                        if (it.contains("image")) {
                            addFragment(
                                activity,
                                TemplateImageClipFragment.newInstance(
                                    templateImage,
                                    this@TemplateMediaFragment,
                                    0L
                                ),
                                ResourceIds.clipContainer,
                                TemplateImageClipFragment::javaClass.name,
                                true
                            )
                        } else {
                            // If the video has no component, the clip screen starts at 0.
                            val videoComponent = editViewModel.getVideoComponent(templateImage)
                            val clipStartTime = videoComponent?.clipStartTime ?: 0L
                            addFragment(
                                activity,
                                VideoClipFragment.newInstance(
                                    templateImage,
                                    this@TemplateMediaFragment,
                                    clipStartTime
                                ),
                                ResourceIds.clipContainer,
                                VideoClipFragment::javaClass.name,
                                true
                            )
                        }
                    }
                }
            }

            // Opens the volume panel at the selected item's current volume, or 0 when it has no
            // video component.
            ResourceIds.menuVolume -> {
                editMenu.dismiss()
                val templateImage: TemplateImage = editViewModel.collectImages()[imageAdapter.selectedPosition]
                val componentVolume = editViewModel.getVideoComponent(templateImage)?.volume ?: 0F
                volumeFragment = VolumeFragment.newInstance(this@TemplateMediaFragment, componentVolume)
                volumeFragment?.let {
                    it.setVolume(componentVolume)
                    addChildFragment(
                        this@TemplateMediaFragment,
                        it,
                        ResourceIds.panelContainer,
                        VolumeFragment::class.simpleName,
                        true
                    )
                }
                // The navigation bar is enabled while the panel is open. removeVolumeFragment
                // disables it again.
                navigateBarCallback?.onEnabledChanged(true)
                navigateBarCallback?.onLoadingChanged(false)
            }

            // Copy the selected section
            ResourceIds.menuCopy -> {
                editMenu.dismiss()
                // The copy is added right after the selection. For example, with item 2 selected
                // the new section lands at 3, the selection moves to 3, and the next SuccessState
                // seeks to index 3.
                pendingPosition = imageAdapter.selectedPosition + 1
                editViewModel.addImageSection(imageAdapter.selectedPosition)
                imageAdapter.selectedPosition += 1
            }

            // Delete the selected section
            ResourceIds.menuDelete -> {
                editMenu.dismiss()
                editViewModel.templateModel?.let {
                    when (it.templateType) {
                        0 -> {
                            showCountDialog(v!!, false)
                        }

                        else -> {
                            // Type 0 deletes through the count dialog and the parent. Other types
                            // remove the item from the view model directly and refresh mediaList
                            // from it at once, without waiting for imageState.
                            val isLastDelete = imageAdapter.selectedPosition == mediaList.size - 1
                            val templateImage: TemplateImage = editViewModel.collectImages()[imageAdapter.selectedPosition]
                            editViewModel.removeImageAt(templateImage, imageAdapter.selectedPosition)
                            mediaList.clear()
                            mediaList.addAll(editViewModel.collectImages())
                            // Removing the last item moves the selection back one. For example,
                            // with 4 items and index 3 selected, the selection becomes 2 and
                            // playback seeks to the new last item's start.
                            if (isLastDelete) {
                                imageAdapter.selectedPosition -= 1
                            }
                            imageAdapter.notifyDataSetChanged()
                            if (isLastDelete && mediaList.isNotEmpty()) {
                                val mediaitem: TemplateImage = mediaList[mediaList.size - 1]
                                editViewModel.seekTo(mediaitem.startTime)
                            }
                            // The parent gets the rebuilt list only if at least one item is left.
                            val list = editViewModel.buildMediaList()
                            if (list.isNotEmpty()) {
                                mediasCallback?.onTemplatesLoaded(list)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the text panel is already attached, so repeated calls do not stack panels.
     */
    fun addTextFragment() {
        if (textFragment != null && childFragmentManager.fragments.contains(textFragment)) {
            return
        }
        textFragment = TemplateTextFragment.newInstance()
        textFragment?.let {
            addChildFragment(
                this@TemplateMediaFragment,
                it,
                ResourceIds.panelContainer,
                TemplateTextFragment::class.simpleName,
                true
            )
        }
    }

    /**
     * Launches picker type 3 with no selection bounds. Its result is appended to the list sent to
     * the parent.
     */
    private fun openImagePickerAll() {
        editViewModel.pausePlayback()
        val params = PickerParameters(
            pickerType = 3,
            showGif = false,
            showSingleMediaType = false,
            mediaType = "all",
            showCamera = false,
            imageCropQuality = 1080,
            maxVideoDuration = "all"
        )
        resPicker.launch(params)
    }

    /**
     * Launches picker type 4. Type 1 templates may pick only up to the remaining room, so
     * replaceCount 6 with 4 items allows 2. Other types have no upper bound.
     */
    private fun openReplacePicker() {
        editViewModel.pausePlayback()
        val templateModel = editViewModel.templateModel
        if (templateModel != null) {
            // onItemClick opens this for type 1 only when the count is below replaceCount, so the
            // limit there is at least 1.
            val selectionLimit = when (templateModel.templateType) {
                1 -> {
                    val mediaCount = editViewModel.collectImages().size
                    templateModel.replaceCount - mediaCount
                }

                else -> Int.MAX_VALUE
            }
            val params = PickerParameters(
                pickerType = 4,
                showGif = false,
                minSelection = 1,
                selectionLimit = selectionLimit,
                showSingleMediaType = false,
                mediaType = "all",
                showCamera = false,
                imageCropQuality = 1080,
                maxVideoDuration = "all"
            )
            resPicker.launch(params)
        }
    }

    /**
     * Launches picker type 2, which allows any media type and exactly one pick. Its result
     * replaces the item at currentPosition.
     */
    private fun openVideoPicker() {
        editViewModel.pausePlayback()
        val selectionLimit = 1
        val params = PickerParameters(
            pickerType = 2,
            showGif = false,
            minSelection = 1,
            selectionLimit = selectionLimit,
            showSingleMediaType = false,
            mediaType = "all",
            showCamera = false,
            imageCropQuality = 1080,
            maxVideoDuration = "all",
        )
        resPicker.launch(params)
    }
}
