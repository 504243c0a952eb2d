/*
 * Drives the editor's bottom panel, where three tabs switch between a horizontal list of template
 * images, a list of template texts and a music panel, and every button goes through one onClick.
 * All edits go to the activity-scoped TemplateEditorViewModel; the fragment keeps a local copy of
 * its images and collects its frame, play, remain-count and image flows to refresh the seek bar,
 * play icon, add button and list. Image edits start from a popup menu shown over the selected row,
 * and replacements, insertions and music come back through onActivityResult by request code.
 * Inserts, copies and drag moves set pendingInsertPosition, and the next successful image state
 * uses it to seek and scroll to that row, then resets it to -1.
 */
package com.fenvaro.template.editor.ui.panel

import adjust.AdjustFragment
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage
import com.fenvaro.media.matrix.editor_v2.data.TemplateText
import com.fenvaro.music.selector.MusicSelectorApi
import com.fenvaro.photos.gallery.simple.GalleryManager
import com.fenvaro.promotion.ads.helper.AdHelper
import com.fenvaro.template.editor.ui.clip.AudioClipFragment as ClipFragment
import com.fenvaro.template.editor.ui.clip.TemplateImageClipFragment
import com.fenvaro.template.editor.ui.clip.VideoClipFragment
import com.fenvaro.template.editor.ui.edit.ImageAdapter
import com.fenvaro.template.editor.ui.edit.EditFragment as TemplateEditorFragment
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import com.fenvaro.template.editor.ui.edit.ItemSpaceDecoration as TemplateLayoutSpacing
import com.fenvaro.template.editor.ui.simple.media.TemplateTextAdapter as TextAdapter
import databinding.PanelMainBinding
import editor.audio.LoadingDialog
import ext.addFragment
import kotlinx.coroutines.launch
import resources.ResourceDrawables
import resources.ResourceIds
import resources.ResourceLayouts
import display.DensityUtils as DensityUtil
import common.Logger
import media.util.TimeFormatter as TimeFormat
import java.util.Collections

/** Main tab bar fragment */
class MainPanelFragment : Fragment(), View.OnClickListener,
    AdjustFragment.Callback, VideoClipFragment.Callback, TemplateImageClipFragment.ClipResultCallback {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; reading binding outside
     * that window throws.
     */
    private var _binding: PanelMainBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so this panel and the other editor fragments share one set of
     * images, texts and playback state.
     */
    private val editorViewModel: TemplateEditorViewModel by activityViewModels()
    /**
     * Local copy of the view model's images behind imageAdapter; each successful image state
     * replaces it wholesale, and dragging reorders it in place.
     */
    private val imageList: MutableList<TemplateImage> = mutableListOf()
    /**
     * Backs textAdapter and is refilled from collectTexts when texts may have changed.
     */
    private val textList: MutableList<TemplateText> = mutableListOf()
    /**
     * Inflated without a parent and reused as the popup content for every image row.
     */
    private lateinit var imageMenuView: View
    private lateinit var editMenu: PopupWindow
    /**
     * Row whose menu was last tapped. Replace, clip and the replacement result use it, while
     * volume, delete and copy use imageAdapter.selectedPosition instead.
     */
    private var selectedImagePosition = 0
    /**
     * Index into collectTexts of the text last tapped, read by updateTextContent.
     */
    private var selectedTextPosition = 0
    private lateinit var btnMenuReplace: AppCompatTextView
    private lateinit var btnMenuClip: AppCompatTextView
    private lateinit var btnMenuVolume: AppCompatTextView
    private lateinit var btnMenuDelete: AppCompatTextView
    private lateinit var btnMenuCopy: AppCompatTextView
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var textAdapter: TextAdapter
    /**
     * Request code for replacing one image, matched in onActivityResult.
     */
    private val requestCodeImage = 1001
    /**
     * Drag bookkeeping: onSelectedChanged records where a drag began, onItemMove the latest
     * target, and onClearView sends the move to the view model only when they differ, then resets
     * both to -1.
     */
    private var moveFromPosition: Int = -1
    private var moveTargetPosition: Int = -1
    /**
     * Row to seek and scroll to once the next successful image list arrives; -1 means nothing is
     * pending.
     */
    private var pendingInsertPosition: Int = -1

    /**
     * On attach to context
     *
     * @param context Context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created before any view exists, so the image-state collector can show or dismiss it from
        // its first emission.
        loadingDialog = LoadingDialog(context)
    }

    /**
     * On create view
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @param savedInstanceState Bundle?
     * @return View?
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent so it can be handed to the PopupWindow in onViewCreated.
        imageMenuView = View.inflate(requireContext(), ResourceLayouts.layoutImageMenu, null)
        _binding = PanelMainBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    /**
     * On view created
     *
     * @param view View
     * @param savedInstanceState Bundle?
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu buttons must be found before the popup is built and their listeners are
        // attached.
        btnMenuReplace = imageMenuView.findViewById(ResourceIds.btnMenuReplace)
        btnMenuClip = imageMenuView.findViewById(ResourceIds.btnMenuClip)
        btnMenuVolume = imageMenuView.findViewById(ResourceIds.btnMenuVolume)
        btnMenuDelete = imageMenuView.findViewById(ResourceIds.btnMenuDelete)
        btnMenuCopy = imageMenuView.findViewById(ResourceIds.btnMenuCopy)
        // The final true makes the popup focusable, so a tap outside dismisses it and fires the
        // dismiss listener that restores the window alpha.
        editMenu = PopupWindow(
            imageMenuView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        // Set click listeners
        btnMenuReplace.setOnClickListener(this)
        btnMenuClip.setOnClickListener(this)
        btnMenuVolume.setOnClickListener(this)
        btnMenuDelete.setOnClickListener(this)
        btnMenuCopy.setOnClickListener(this)
        binding.layoutVideo.setOnClickListener(this)
        binding.layoutText.setOnClickListener(this)
        binding.layoutMusic.setOnClickListener(this)
        binding.btnPlay.setOnClickListener(this)
        binding.btnUndo.setOnClickListener(this)
        binding.btnRedo.setOnClickListener(this)
        binding.btnAddSection.setOnClickListener(this)
        // The music toggle starts disabled and is enabled only after a track comes back from the
        // music selector.
        binding.btnMusic.isEnabled = false
        binding.btnMusic.setOnClickListener(this)
        // The music panel's select and clip buttons reach onClick's branches for them.
        binding.btnSelectMusic.setOnClickListener(this)
        binding.btnClip.setOnClickListener(this)
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar ?: return
                if (!fromUser) return
                // Maps the bar position onto the timeline as a fraction of videoDuration. For
                // example, max 1000, progress 250 and a duration of 8000 seek to 2000. This runs
                // only for progress changes made by the user.
                val newPosition = (progress.toFloat() / seekBar.max) * editorViewModel.videoDuration
                editorViewModel.seekEngineTo(newPosition.toLong())
            }

            // clearEngine on touch and recycleEngine on release bracket the drag, so every seek
            // from onProgressChanged happens between them.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                editorViewModel.clearEngine()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                editorViewModel.recycleEngine()
            }
        })
        // Sets the play icon from the view model's current state before any play-state emission
        // arrives, which matters when the view is recreated mid-playback.
        setPlayingState(editorViewModel.isPlaying)

        // Set up RecyclerView for images and texts
        setupImageList()
        // Both adapters must exist before the collectors below notify them.
        setupTextList()

        // Collect frame state
        lifecycleScope.launch {
            // Runs the collector while the view lifecycle is at least CREATED, which includes
            // paused states, and cancels it once the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Update seekBar progress, current time, and duration
                editorViewModel.frameState.collect { frameState ->
                    binding.seekBar.progress = (frameState.progress * binding.seekBar.max).toInt()
                    binding.currentTime.text = TimeFormat.format(frameState.currentTime / 1000)
                    binding.duration.text = TimeFormat.format(frameState.duration / 1000)
                }
            }
        }

        // Collect play state
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editorViewModel.playState.collect { state ->
                    when (state) {
                        is TemplateEditorViewModel.PlayState.CompletedState -> {
                            // On completion playback loops: it pauses, rewinds to 0 and restarts
                            // after 500 ms, posted through btnAddSection so the restart runs on
                            // the main thread.
                            editorViewModel.pausePlayback()
                            editorViewModel.seekTo(0)
                            binding.btnAddSection.postDelayed({
                                editorViewModel.startPlayback()
                            }, 500)
                        }

                        is TemplateEditorViewModel.PlayState.PausedState -> setPlayingState(false)
                        is TemplateEditorViewModel.PlayState.PlayingState -> setPlayingState(true)
                    }
                }
            }
        }

        // Collect remain count
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editorViewModel.remainCountState.collect { remainCountState ->
                    binding.btnAddSection.isEnabled = if (remainCountState.remainCount <= 0) {
                        editorViewModel.templateModel?.run {
                            if (templateType == 2) {
                                true
                            } else false
                        } ?: false
                    } else true
                    binding.btnAddSection.alpha = if (binding.btnAddSection.isEnabled) 1.0f else 0.5f
                    // Set bg audio times
                    editorViewModel.bgAudio?.let { bgAudio ->
                        bgAudio.engineStartTime = 0L
                        val clipStartTime = bgAudio.clipStartTime
                        bgAudio.clipStartTime = clipStartTime
                        bgAudio.clipEndTime = clipStartTime + editorViewModel.videoDuration
                        bgAudio.engineEndTime = bgAudio.getClipDuration()
                    }

                }
            }
        }

        // Collect image state
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editorViewModel.imageState.collect { imageState ->
                    when (imageState) {
                        is TemplateEditorViewModel.ImageListState.FailedState -> {
                            // A failure only hides the dialog; the local list keeps its previous
                            // contents.
                            loadingDialog.dismiss()
                        }

                        is TemplateEditorViewModel.ImageListState.LoadingState -> {
                            loadingDialog.show()
                        }

                        is TemplateEditorViewModel.ImageListState.SuccessState -> {
                            // The whole list is swapped and redrawn because inserts, copies and
                            // moves can shift every position.
                            imageList.clear()
                            imageList.addAll(imageState.templateImages)
                            imageAdapter.notifyDataSetChanged()
                            // The pending row is read from the fresh list, so the seek uses the
                            // new item's start time; clearing the marker stops later emissions
                            // from seeking again.
                            if (pendingInsertPosition != -1) {
                                val templateImage = imageList[pendingInsertPosition]
                                editorViewModel.seekTo(templateImage.startTime)
                                (binding.imageList.layoutManager as LinearLayoutManager).scrollToPosition(
                                    pendingInsertPosition
                                )
                                pendingInsertPosition = -1
                            }
                            loadingDialog.dismiss()
                        }

                        else -> {}
                    }
                }
            }
        }
        // Initialize
        editorViewModel.templateModel?.let {
            if (it.templateType == 2) {
                binding.btnAddSection.isEnabled = true
                binding.btnAddSection.alpha = 1.0f
            }
        }
        // Rows are reordered locally while dragging, and the view model learns of the move only
        // when the row is released.
        val itemTouchHelperCallback = TemplateItemTouchHelperCallback(object :
            TemplateItemTouchHelperCallback.ItemTouchActionListener {
            override fun onItemMove(fromPosition: Int, targetPosition: Int) {
                // Each step reorders the local list and notifies the adapter so the row follows
                // the finger; the view model keeps the old order until onClearView.
                swapItems(imageAdapter, imageList, fromPosition, targetPosition)
                Logger.d(
                    "MainPanelFragment",
                    "onMove: fromPosition = $fromPosition, targetPosition = $targetPosition"
                )
                moveTargetPosition = targetPosition
            }

            override fun onSelectedChanged(
                viewHolder: RecyclerView.ViewHolder?,
                actionState: Int
            ) {
                // A null holder is ignored, so the fields below change only when a row is picked
                // up.
                viewHolder ?: return
                // The dragged row is enlarged as feedback, and onClearView sets it back to 1.0.
                viewHolder.itemView.scaleX = 1.1f
                viewHolder.itemView.scaleY = 1.1f
                // Playback pauses so the timeline stays still while items are reordered.
                editorViewModel.pausePlayback()
                (binding.imageList.findViewHolderForAdapterPosition(imageAdapter.selectedPosition) as? ImageAdapter.ViewHolder)?.onSelected()
                // Adapter position where this drag began, overwritten by each new pick-up.
                moveFromPosition =
                    binding.imageList.getChildAdapterPosition(viewHolder.itemView)
                Logger.d(
                    "MainPanelFragment",
                    "onSelectedChanged: mMoveFromPosition = $moveFromPosition"
                )
            }

            override fun onItemSwiped(
                viewHolder: RecyclerView.ViewHolder,
                direction: Int,
                position: Int
            ) {
            }

            override fun onClearView(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {
                viewHolder.itemView.scaleX = 1.0f
                viewHolder.itemView.scaleY = 1.0f
                // Apply the move once the drag is released
                if (moveTargetPosition != moveFromPosition && moveTargetPosition != -1) {
                    imageAdapter.selectedPosition = moveTargetPosition
                    pendingInsertPosition = moveTargetPosition
                    editorViewModel.moveImage(moveFromPosition, moveTargetPosition)
                }
                // Reset so the next drag starts fresh.
                moveFromPosition = -1
                moveTargetPosition = -1
                if (viewHolder is ImageAdapter.ViewHolder) {
                    viewHolder.onClear()
                }
            }
        })
        // The panel opens on the video tab each time the view is created.
        showVideoTab()
        ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(binding.imageList)
        // The text tab is hidden when the template has no texts.
        if (editorViewModel.collectTexts().isEmpty()) {
            binding.layoutText.visibility = View.GONE
        }
    }

    /**
     * Volume changed
     *
     * @param volume Int
     */
    override fun onVolumeChanged(volume: Int) {
        // The integer volume is divided by 100, so 50 becomes 0.5f, and stored on the selected
        // item's video component if there is one. The playhead then seeks to the position it
        // already had.
        editorViewModel.pausePlayback()
        val templateImage = editorViewModel.images[imageAdapter.selectedPosition]
        val avVideo = editorViewModel.getVideoComponent(templateImage)
        avVideo?.volume = volume / 100.0f
        editorViewModel.seekTo(editorViewModel.getCurrentPosition())
    }

    /**
     * Clip confirmed
     *
     * @param roi RectF?
     * @param scale Float
     * @param translationX Float
     * @param translationY Float
     */
    override fun onClipConfirmed(
        roi: RectF?,
        scale: Float,
        translationX: Float,
        translationY: Float
    ) {
        // Applies a crop from TemplateImageClipFragment to the selected item: the region goes to
        // the image component, and scale and translation go to the TemplateImage. Nothing changes
        // when the component or the region is null.
        editorViewModel.pausePlayback()
        val templateImage = editorViewModel.images[imageAdapter.selectedPosition]
        val avImage = editorViewModel.getImageComponent(templateImage)
        if (avImage != null && roi != null) {
            avImage.setContentRoi(roi)
            templateImage.scale = scale
            templateImage.translationX = translationX
            templateImage.translationY = translationY
        }
    }

    /**
     * Clip range changed
     *
     * @param clipStartTime Long
     * @param clipEndTime Long
     * @param roi RectF?
     * @param scale Float
     * @param translationX Float
     * @param translationY Float
     */
    override fun onClipRangeChanged(
        clipStartTime: Long,
        clipEndTime: Long,
        roi: RectF?,
        scale: Float,
        translationX: Float,
        translationY: Float
    ) {
        // Applies a trim and crop to the selected item's video component. Clip times are set
        // whenever the component exists, while region, scale and translation are applied only when
        // roi is non-null.
        editorViewModel.pausePlayback()
        val templateImage = editorViewModel.images[imageAdapter.selectedPosition]
        val avVideo = editorViewModel.getVideoComponent(templateImage)
        avVideo?.let {
            if (roi != null) {
                it.setContentRoi(roi)
                templateImage.scale = scale
                templateImage.translationX = translationX
                templateImage.translationY = translationY
            }
            it.clipStartTime = clipStartTime
            it.clipEndTime = clipEndTime
        }
    }

    /**
     * On activity result
     *
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Results are dispatched by request code; a cancelled result or a null intent is ignored.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                requestCodeImage -> {
                    val selectedPaths = GalleryManager.getSelectedPaths(data)
                    val selectedMimeTypes = GalleryManager.getSelectedMimeTypes(data)
                    // Only the first path and mime type are used, replacing the item at
                    // selectedImagePosition. Afterwards the view model seeks in place and only
                    // that row is redrawn.
                    if (selectedPaths.isNotEmpty() && selectedMimeTypes.isNotEmpty()) {
                        editorViewModel.pausePlayback()
                        val path = selectedPaths[0]
                        val mimeType = selectedMimeTypes[0]
                        editorViewModel.replaceImageAt(selectedImagePosition, path, mimeType)
                        editorViewModel.seekTo(editorViewModel.getCurrentPosition())
                        imageAdapter.notifyItemChanged(selectedImagePosition)
                    }
                }

                // A non-null track enables the music toggle with the add-music icon and hands the
                // track to the view model.
                1915102 -> {
                    val musicItem = MusicSelectorApi.getMusicItem(requestCode, resultCode, data)
                    musicItem?.let {
                        binding.btnMusic.isEnabled = true
                        binding.btnMusic.setImageResource(ResourceDrawables.iconAddMusic)
                        editorViewModel.selectMusic(it)
                    }
                }

                // Insert after the selected row, started from btnAddSection. The dialog stays up
                // until the image-state collector sees success; for example, selected row 3 marks
                // row 4 as pending, inserts after 3 and moves the selection to 4.
                1010101 -> {
                    loadingDialog.show()
                    pendingInsertPosition = imageAdapter.selectedPosition + 1
                    val selectedPaths = GalleryManager.getSelectedPaths(data)
                    val selectedMimeTypes = GalleryManager.getSelectedMimeTypes(data)
                    editorViewModel.insertImages(
                        selectedPaths,
                        selectedMimeTypes,
                        imageAdapter.selectedPosition
                    )
                    imageAdapter.selectedPosition += 1
                    // Texts are fetched again because the insert can change what collectTexts
                    // returns.
                    textList.clear()
                    textList.addAll(editorViewModel.collectTexts())
                    textAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /** On pause */
    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the fragment leaves the foreground, and the icon is reset to
        // play to match.
        editorViewModel.pausePlayback()
        binding.btnPlay.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), ResourceDrawables.iconPlay)
        )
    }

    /** On destroy view */
    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so the destroyed view is not kept alive; binding throws after
        // this.
        _binding = null
    }

    /** Set up image list */
    fun setupImageList() {
        // The adapter is built over imageList, which the collectors, delete and drag handler
        // change before notifying it.
        imageAdapter = ImageAdapter(imageList, imageMenuClickListener)
        binding.imageList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.imageList.setHasFixedSize(true)
        // Adds 12 dp of spacing, converted to pixels for the current screen.
        binding.imageList.addItemDecoration(
            TemplateLayoutSpacing(
                DensityUtil.dpToPx(
                    requireContext(),
                    12
                )
            )
        )
        binding.imageList.adapter = imageAdapter
    }

    /** Set up text list */
    fun setupTextList() {
        textAdapter = TextAdapter(textList, textMenuClickListener)
        binding.textList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.textList.setHasFixedSize(true)
        binding.textList.addItemDecoration(
            TemplateLayoutSpacing(
                DensityUtil.dpToPx(
                    requireContext(),
                    12
                )
            )
        )
        binding.textList.adapter = textAdapter
        // Fills the text list once at setup; insertion results fill it again.
        textList.clear()
        textList.addAll(editorViewModel.collectTexts())
        textAdapter.notifyDataSetChanged()
    }

    /**
     * Swap items
     *
     * @param adapter RecyclerView.Adapter<*>
     * @param list MutableList<T>
     * @param fromPos Int
     * @param toPos Int
     */
    private fun <T> swapItems(
        adapter: RecyclerView.Adapter<*>,
        list: MutableList<T>,
        fromPos: Int,
        toPos: Int,
    ) {
        // Moves one element from fromPos to toPos by a chain of adjacent swaps, which keeps the
        // order of the items in between, then reports a single move. For example, A,B,C,D from 0
        // to 2 gives B,C,A,D, and 3 to 1 gives A,D,B,C; equal positions swap nothing, and an empty
        // list is left alone.
        if (list.isEmpty()) return

        if (fromPos < toPos) {
            for (i in fromPos until toPos) {
                Collections.swap(list, i, i + 1)
            }
        } else {
            for (i in fromPos downTo toPos + 1) {
                Collections.swap(list, i, i - 1)
            }
        }
        adapter.notifyItemMoved(fromPos, toPos)
    }

    /**
     * Update text content
     *
     * @param content String
     */
    fun updateTextContent(content: String) {
        // The text list mirrors collectTexts, so the same index is used for the entity and for the
        // row that is redrawn.
        val textEntity = editorViewModel.collectTexts()[selectedTextPosition]
        textEntity.text = content
        // The entity text, the rendered layer and the list's row are updated. The seek to the
        // text's start then shows the result.
        textEntity.materialLayer.setText(content)
        textAdapter.notifyItemChanged(selectedTextPosition)
        editorViewModel.seekTo(textEntity.startTime)
    }

    /**
     * Set playing state
     *
     * @param isPlaying Boolean
     */
    private fun setPlayingState(isPlaying: Boolean) {
        if (isPlaying) {
            binding.btnPlay.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    ResourceDrawables.iconPause
                )
            )
        } else {
            binding.btnPlay.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), ResourceDrawables.iconPlay)
            )
        }
    }

    /**
     * Show edit menu
     *
     * @param anchorView View
     */
    fun showEditMenu(anchorView: View) {
        // The menu is dropped below the anchor, so minus twice the anchor's height minus 5 dp
        // lifts it above the row; a 100 px row with 5 dp at 10 px gives -210.
        val yOffset = -anchorView.height - anchorView.height
        editMenu.showAsDropDown(
            anchorView,
            0,
            yOffset - DensityUtil.dpToPx(anchorView.context, 5)
        )
        // Dims the whole activity window to 0.8 alpha while the menu is open; the dismiss listener
        // restores 1.0.
        val params = requireActivity().window.attributes
        params.alpha = 0.8f
        requireActivity().window.attributes = params
        editMenu.setOnDismissListener { restoreWindowAlpha() }
    }

    /** Restore window alpha */
    private fun restoreWindowAlpha() {
        val params = requireActivity().window.attributes
        params.alpha = 1.0f
        requireActivity().window.attributes = params
    }

    /** Show music tab */
    fun showMusicTab() {
        // Each tab method shows one panel and hides the others, marks that tab's children selected
        // and bolds its label. The music and text tabs always hide the add button.
        binding.imageList.visibility = View.GONE
        binding.btnAddSection.visibility = View.GONE
        binding.textList.visibility = View.GONE
        binding.musicPanel.visibility = View.VISIBLE
        binding.layoutVideo.children.forEach { it.isSelected = false }
        binding.layoutMusic.children.forEach { it.isSelected = true }
        binding.layoutText.children.forEach { it.isSelected = false }
        binding.labelVideo.typeface = Typeface.DEFAULT
        binding.labelText.typeface = Typeface.DEFAULT
        binding.labelMusic.typeface = Typeface.DEFAULT_BOLD
    }

    /** Show text tab */
    private fun showTextTab() {
        binding.imageList.visibility = View.GONE
        binding.btnAddSection.visibility = View.GONE
        binding.textList.visibility = View.VISIBLE
        binding.musicPanel.visibility = View.GONE
        binding.layoutVideo.children.forEach { it.isSelected = false }
        binding.layoutMusic.children.forEach { it.isSelected = false }
        binding.layoutText.children.forEach { it.isSelected = true }
        binding.labelVideo.typeface = Typeface.DEFAULT
        binding.labelText.typeface = Typeface.DEFAULT_BOLD
        binding.labelMusic.typeface = Typeface.DEFAULT
    }

    /** Show video tab */
    fun showVideoTab() {
        // The add button is hidden only for template type 0, and shown for other types or when
        // there is no template model.
        binding.imageList.visibility = View.VISIBLE

        editorViewModel.templateModel?.let {
            if (it.templateType == 0) {
                binding.btnAddSection.visibility = View.GONE
            } else {
                binding.btnAddSection.visibility = View.VISIBLE
            }
        } ?: run {
            binding.btnAddSection.visibility = View.VISIBLE
        }
        binding.textList.visibility = View.GONE
        binding.musicPanel.visibility = View.GONE
        binding.layoutVideo.children.forEach { it.isSelected = true }
        binding.layoutMusic.children.forEach { it.isSelected = false }
        binding.layoutText.children.forEach { it.isSelected = false }
        binding.labelVideo.typeface = Typeface.DEFAULT_BOLD
        binding.labelText.typeface = Typeface.DEFAULT
        binding.labelMusic.typeface = Typeface.DEFAULT
    }

    /** On image menu clicked */
    private fun onImageMenuClicked(view: View?) {
        // The row's tag carries its position. Any tap on a valid row seeks to the item's start and
        // shows the play icon, but the menu opens only when the tapped row is already the
        // adapter's selected row.
        view ?: return
        val position = view.tag as Int
        selectedImagePosition = position
        if (position !in editorViewModel.images.indices) return
        val templateImage = editorViewModel.images[position]
        editorViewModel.seekTo(templateImage.startTime)
        setPlayingState(false)
        if (position != imageAdapter.selectedPosition) return
        // Volume is enabled only when the replacement mime type contains "video", ignoring case; a
        // null mime disables it.
        btnMenuVolume.isEnabled =
            templateImage.replaceFileMime?.contains("video", true) ?: false
        editorViewModel.templateModel?.let {
            when (it.templateType) {
                0 -> {
                    btnMenuDelete.visibility = View.GONE
                    btnMenuCopy.visibility = View.GONE
                }

                1 -> {
                    // For type 1 the item count stays between minSection and replaceCount. With
                    // minSection 2 and replaceCount 6, four items enable both buttons, two items
                    // disable delete, and six disable copy.
                    if (imageList.size > it.minSection && imageList.size < it.replaceCount) {
                        btnMenuCopy.isEnabled = true
                        btnMenuDelete.isEnabled = true
                    } else if (imageList.size <= it.minSection) {
                        btnMenuCopy.isEnabled = true
                        btnMenuDelete.isEnabled = false
                    } else {
                        btnMenuCopy.isEnabled = false
                        btnMenuDelete.isEnabled = true
                    }
                }

                2 -> {
                    // Type 2 always allows copying and allows deleting while more than one item
                    // remains.
                    btnMenuDelete.isEnabled = imageList.size > 1
                    btnMenuCopy.isEnabled = true
                }
            }
        }
        showEditMenu(view)
    }

    /** On text menu clicked */
    private fun onTextMenuClicked(view: View?) {
        view ?: return
        val flowParent = parentFragment as TemplateEditorFragment
        val position = view.tag as Int
        val textEntity = editorViewModel.collectTexts()[position]
        // Tapping the selected text opens the parent's editor with that text. Tapping another text
        // first submits any open edit, while selectedTextPosition still points at the previous
        // text.
        if (position == textAdapter.selectedPosition) {
            flowParent.showTextEditor(textEntity.text)
        } else if (flowParent.isTextEditorShown()) {
            flowParent.submitTextEdit()
        }
        selectedTextPosition = position
        editorViewModel.seekTo(textEntity.startTime)
        setPlayingState(false)
    }

    /** Image menu click listener */
    private val imageMenuClickListener = View.OnClickListener { view ->
        onImageMenuClicked(view)
    }

    /** Text menu click listener */
    private val textMenuClickListener = View.OnClickListener { view ->
        onTextMenuClicked(view)
    }

    /**
     * One handler serves the tab, transport, menu and panel buttons, dispatched by view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.layoutVideo -> showVideoTab()
            ResourceIds.layoutText -> showTextTab()
            ResourceIds.layoutMusic -> showMusicTab()
            ResourceIds.btnPlay -> {
                // The icon is set here directly, and also by the play-state collector.
                if (editorViewModel.isPlaying) {
                    editorViewModel.pausePlayback()
                    binding.btnPlay.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            ResourceDrawables.iconPlay
                        )
                    )
                } else {
                    editorViewModel.startPlayback()
                    binding.btnPlay.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            ResourceDrawables.iconPause
                        )
                    )
                }
            }

            // Replace dismisses the menu, shows an interstitial ad, then opens the gallery for
            // exactly one item under requestCodeImage, with a mime filter chosen by
            // canSupportVideo.
            ResourceIds.btnMenuReplace -> {
                editMenu.dismiss()
                activity?.let { activity ->
                    val adHelper = AdHelper.getInstance(activity.application)
                    adHelper.showInterstitial()
                }
                val includeMimeType =
                    if (!editorViewModel.canSupportVideo()) 2 else 5
                GalleryManager.startSelectFromFragment(
                    this,
                    requestCodeImage,
                    includeMimeType,
                    1,
                    1,
                    true,
                    showCamera = false,
                    showGif = false,
                    showAlbum = true,
                    finishOnSelected = true
                )
            }

            ResourceIds.btnMenuClip -> {
                editMenu.dismiss()
                // The crop screen depends on the replacement mime type. Image types open
                // TemplateImageClipFragment starting at 0; any other type opens VideoClipFragment
                // at the component's clip start, or 0 when there is no component. Both report back
                // through this fragment's callbacks, and nothing opens when the mime is null.
                activity?.let { activity ->
                    val templateImage = editorViewModel.images[selectedImagePosition]
                    templateImage.replaceFileMime?.let {
                        if (it.startsWith("image")) {
                            activity.addFragment(
                                TemplateImageClipFragment.newInstance(
                                    templateImage,
                                    this,
                                    0L
                                ),
                                ResourceIds.clipContainer,
                                "javaClass",
                                true
                            )
                        } else {
                            val avVideo = editorViewModel.getVideoComponent(templateImage)
                            val clipStartTime = avVideo?.clipStartTime ?: 0L
                            activity.addFragment(
                                VideoClipFragment.newInstance(templateImage, this, clipStartTime),
                                ResourceIds.clipContainer,
                                "javaClass",
                                true
                            )
                        }
                    }
                }
            }

            ResourceIds.btnMenuVolume -> {
                editMenu.dismiss()
                // AdjustFragment starts from the component's volume, or 0 when there is none, and
                // its result returns through onVolumeChanged.
                val templateImage = editorViewModel.images[imageAdapter.selectedPosition]
                val avVideo = editorViewModel.getVideoComponent(templateImage)
                AdjustFragment.newInstance(
                    this, avVideo?.volume ?: 0.0f
                ).show(parentFragmentManager, AdjustFragment::class.java.simpleName)
            }

            ResourceIds.btnMenuDelete -> {
                editMenu.dismiss()
                // Whether the item was last is read before removal. The local list is then
                // refilled from the view model, and when the last item went the selection steps
                // back one and playback seeks to the new last item's start; deleting row 4 of 5
                // selects row 3.
                val isLast = imageAdapter.selectedPosition == imageList.size - 1
                val templateImage = editorViewModel.images[imageAdapter.selectedPosition]
                editorViewModel.removeImageAt(templateImage, imageAdapter.selectedPosition)
                imageList.clear()
                imageList.addAll(editorViewModel.images)
                if (isLast) {
                    imageAdapter.selectedPosition -= 1
                }
                imageAdapter.notifyDataSetChanged()
                if (isLast && imageList.isNotEmpty()) {
                    editorViewModel.seekTo(imageList[imageList.size - 1].startTime)
                }
            }

            ResourceIds.btnMenuCopy -> {
                editMenu.dismiss()
                loadingDialog.show()
                // Copy works like an insert: the view model duplicates the selected item, the
                // selection moves onto the copy, and the next successful image state seeks to the
                // pending row and hides the dialog.
                pendingInsertPosition = imageAdapter.selectedPosition + 1
                editorViewModel.insertImage(imageAdapter.selectedPosition)
                imageAdapter.selectedPosition += 1
            }

            ResourceIds.btnClip -> {
                // Playback starts, and the audio clip screen is added to the parent's fragment
                // container.
                editorViewModel.startPlayback()
                parentFragment?.addFragment(
                    ClipFragment.newInstance(),
                    ResourceIds.fragmentContainer,
                    ClipFragment::class.java.simpleName,
                    true
                )
            }

            ResourceIds.btnSelectMusic -> {
                // Playback is paused before the music picker opens from the activity.
                editorViewModel.pausePlayback()
                activity?.let {
                    MusicSelectorApi.startSelectMusic(it)
                }
            }

            ResourceIds.btnAddSection -> {
                activity?.let { activity ->
                    editorViewModel.templateModel?.let { model ->
                        if (model.templateType == 0) return
                        // Template type 1 limits the selection to the free slots
                        var minCount = 1
                        var maxCount = -1
                        if (model.templateType == 1) {
                            maxCount = editorViewModel.selectableSlots.size
                        } else {
                            minCount = -1
                        }
                        val adHelper = AdHelper.getInstance(activity.application)
                        adHelper.showInterstitial()
                        val includeMimeType =
                            if (!editorViewModel.canSupportVideo()) 2 else 5
                        GalleryManager.startSelectFromFragment(
                            this,
                            1010101,
                            includeMimeType,
                            minCount,
                            maxCount,
                            true,
                            showCamera = false,
                            showGif = false,
                            showAlbum = true,
                            finishOnSelected = true
                        )
                    }
                }
            }

            ResourceIds.btnMusic -> {
                // The toggle disables itself, switches to the remove-music icon and asks the view
                // model to add the local music. Only a newly picked track enables it again.
                setPlayingState(false)
                binding.btnMusic.isEnabled = false
                binding.btnMusic.setImageResource(ResourceDrawables.iconRemoveMusic)
                editorViewModel.addLocalMusic()
            }
        }
    }

    companion object {
        /**
         * New instance
         *
         * @return MainPanelFragment
         */
        fun newInstance(): MainPanelFragment {
            // Takes no arguments because all shared state comes from the activity's view model.
            return MainPanelFragment()
        }
    }
}
