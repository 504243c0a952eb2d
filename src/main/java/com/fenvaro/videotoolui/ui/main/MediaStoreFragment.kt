/*
 * Shows the media items of one selected group in a vertical list, with a folder list above it that
 * slides open and closed as a panel. It also handles a selection mode for batch delete and
 * select-all, and single-item delete and rename. Shared state lives in two activity-scoped view
 * models: `loading` switches the toolbar between browse and selection mode, `pendingDeletes` holds
 * the selection, `selectedArt` holds the shown group, and `intentSender` carries system requests.
 * When such a request returns OK with the permission granted, `handleSelectionAction` replays the
 * stored action by `requestType`. The binding exists only from `onCreateView` to `onDestroyView`,
 * so most methods check it for null first.
 */
package com.fenvaro.videotoolui.ui.main

import app.media.adapter2.FolderAdapter
import app.media.adapter2.MediaListAdapter
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.view.doOnPreDraw
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.fragment.BaseFragment
import com.fenvaro.audiotool.commonlib.utils.CommonUtils
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolui.DrawableRes
import com.fenvaro.videotoolui.LayoutIds2
import com.fenvaro.videotoolui.LifecycleCallback
import com.fenvaro.videotoolui.MediaPermissionHelper
import com.fenvaro.videotoolui.StringIds
import com.fenvaro.videotoolui.StringRes
import com.fenvaro.videotoolui.ViewIds2
import com.fenvaro.videotoolui.ui.viewmodels.MediaStoreViewModel
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import app.binding.VideoPanelBinding
import decoration.SpacingItemDecoration
import device.DeviceUtils
import app.dialog.MessageDialog
import android.app.ProgressDialog
import ui.helpers.ThemeUtils
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import permissions.PermissionFlowFactory
import promotion.AppUtils
import drawables.DrawableLoader
import display.DimenUtils
import java.util.ArrayList

/**
 * Serves as its own click, toolbar-menu, item-action and folder-selection listener, so all of
 * those events arrive at the methods below.
 */
class MediaStoreFragment : BaseFragment(), View.OnClickListener, Toolbar.OnMenuItemClickListener,
    MediaListAdapter.ItemActionListener,
    FolderAdapter.OnFolderSelectedListener {
    /**
     * Both view models are scoped to the activity, so their selection and pending-action state
     * outlives this fragment's view and is shared with other screens in that activity.
     */
    private val mediaViewModel: MediaStoreViewModel by activityViewModels()
    private val artsViewModel: VideoToolViewModel by activityViewModels()
    private lateinit var mediaStoreAdapter: MediaListAdapter
    private lateinit var artsSelectAdapter: FolderAdapter
    /**
     * Inflated in `onCreateView` and handed to `AppUtils.bindGiftMenuItem`; it is released and
     * dropped in `onDestroyView`.
     */
    private var giftSwitchView: GiftSwitchView? = null
    /**
     * Non-null only between the end of `onCreateView` and `onDestroyView`; every later use goes
     * through `binding?.let`, so calls outside that window do nothing.
     */
    private var binding: VideoPanelBinding? = null
    /**
     * Set while a panel animation runs, so show or hide calls made mid-animation are ignored
     * rather than stacked.
     */
    private var isAnimating = false

    /**
     * Registered in `onViewCreated`; it launches the view model's intent senders and feeds OK
     * results back to `handleSelectionAction`.
     */
    private lateinit var mediaSenderRequest: ActivityResultLauncher<IntentSenderRequest>

    override fun getLogTag(): String {
        return "MediaStoreFragment"
    }

    companion object {
    }

    /**
     * The divider's visibility doubles as the panel-open flag that `onClick` and `onBackPressed`
     * test. Showing the panel makes the divider and folder list visible when the animation starts,
     * so the flag reads open at once. The subtitle's end icon switches to the expanded form
     * immediately, not when the animation ends.
     */
    private fun showArtsPanel() {
        if (isAnimating) return

        binding?.let { binding ->
            isAnimating = true

            // Moves the folder list from 200 px above its place down to its place, while fading it
            // from 0 to 1 over the same 500 ms.
            val translate = TranslateAnimation(0f, 0f, -200f, 0f)
            translate.duration = 500

            val alpha = AlphaAnimation(0f, 1f)
            alpha.duration = 500

            val container = binding.listOne
            val animationSet = AnimationSet(true).apply {
                addAnimation(translate)
                addAnimation(alpha)
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        binding.divider.visibility = View.VISIBLE
                        binding.listOne.visibility = View.VISIBLE
                        // The divider runs the same fade-in object, so it appears in step with the
                        // list.
                        binding.divider.startAnimation(alpha)
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        isAnimating = false
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
            }

            container.startAnimation(animationSet)

            val spinnerTitle = binding.subtitleText
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(spinnerTitle, null, null,
                AppCompatResources.getDrawable(spinnerTitle.context, DrawableRes.iconArtsExpanded), null)
        }
    }

    /**
     * The reverse of `showArtsPanel`. The list and divider are set INVISIBLE only in
     * `onAnimationEnd`, so the slide-up and fade stay visible. Until then the divider still reads
     * as open to `onClick` and `onBackPressed`.
     */
    private fun hideArtsPanel() {
        if (isAnimating) return

        binding?.let { binding ->
            isAnimating = true

            val translate = TranslateAnimation(0f, 0f, 0f, -200f)
            translate.duration = 500

            val alpha = AlphaAnimation(1f, 0f)
            alpha.duration = 500

            val container = binding.listOne
            val animationSet = AnimationSet(true).apply {
                addAnimation(translate)
                addAnimation(alpha)
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        binding.divider.startAnimation(alpha)
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        binding.listOne.visibility = View.INVISIBLE
                        binding.divider.visibility = View.INVISIBLE
                        isAnimating = false
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
            }

            container.startAnimation(animationSet)

            val spinnerTitle = binding.subtitleText
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(spinnerTitle, null, null,
                AppCompatResources.getDrawable(spinnerTitle.context, DrawableRes.iconArtsCollapsed), null)
        }
    }

    /**
     * The dialog is stored in the view model so `onStop` can cancel it. Every button path clears
     * that reference.
     */
    fun showDeleteDialog() {
        val context = this.context ?: return
        mediaViewModel.dialog = MessageDialog.createDialog(context,
            context.resources.getString(StringRes.deleteConfirm) + "?",
            object : MessageDialog.Listener {
                override fun onNegative() {
                    mediaViewModel.dialog = null
                }

                // Confirming starts a batch delete of the current selection in the view model's
                // scope, with a progress dialog. Of the three callbacks, the first calls
                // `onBackPressed`, which leaves selection mode while `loading` is true. The second
                // dismisses the progress dialog. The third shows a failure toast and then
                // dismisses it.
                override fun onPositive() {
                    val pendingDeletes = mediaViewModel.pendingDeletes.value
                    if (pendingDeletes != null) {
                        mediaViewModel.viewModelScope.launch {

                            val progressDialog = ProgressDialog(context)
                            progressDialog.show()
                            mediaViewModel.deleteMediaBatch(pendingDeletes,
                                {
                                    onBackPressed()
                                },
                                {
                                    progressDialog.dismiss()
                                },
                                {
                                    Toast.makeText(context, StringRes.operationFailed, Toast.LENGTH_SHORT)
                                        .show()
                                    progressDialog.dismiss()
                                }
                            )
                        }
                    }
                    // Cleared right after the launch, not after the batch finishes; with a null
                    // selection nothing is launched, but the dialog reference is still dropped.
                    mediaViewModel.dialog = null
                }

                override fun onDismiss() {
                    mediaViewModel.dialog = null
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Created per fragment instance and stored in the view model, where `onBackPressed` passes
        // it to `MediaPermissionHelper.collectPermissionResults`.
        mediaViewModel.permissionsFlow = PermissionFlowFactory.create(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        Logger.log("MediaStoreFragment"," onCreateView ")
        // Resumed in onViewCreated once the view is about to draw
        postponeEnterTransition()
        val binding = VideoPanelBinding.inflate(inflater, container, false)
        binding.viewModel = this@MediaStoreFragment.mediaViewModel
        binding.lifecycleOwner = viewLifecycleOwner
        binding.clickHandler = this@MediaStoreFragment
        binding.toolbar.isActivated = true
        // Debounced so a double tap on the navigation icon triggers only one `onBackPressed`.
        binding.toolbar.setNavigationOnClickListener { view ->
            if (ThemeUtils.tryClickDebounce(view)) return@setNavigationOnClickListener
            onBackPressed()
        }
        binding.toolbar.setOnMenuItemClickListener(this@MediaStoreFragment)
        // While loading is true, the screen is in selection mode: the selection title, delete
        // and select-all items show and the folder title hides.
        mediaViewModel.loading.observe(viewLifecycleOwner) { loading ->

            binding.subtitleText.visibility = if (loading) View.GONE else View.VISIBLE
            binding.titleText.visibility = if (loading) View.VISIBLE else View.GONE
            binding.titleText.isSelected = loading
            binding.toolbar.menu.findItem(ViewIds2.menuGift).isVisible = !loading
            updateToolbarMenu()
            binding.toolbar.menu.findItem(ViewIds2.menuDelete).isVisible = loading
            binding.toolbar.menu.findItem(ViewIds2.menuSelectAll).isVisible = loading

        }
        mediaViewModel.pendingDeletes.observe(viewLifecycleOwner) {
            // The selection count is both the plural quantity and the format argument; for
            // example, 3 selected items pick the plural form for 3 and insert 3.
            binding.titleText.text = resources.getQuantityString(StringIds.resId, it.size, it.size)
            // Shows the all-selected icon when the selection is at least the group size. For
            // example, 5 of 5 shows all-selected and 3 of 5 does not. An empty or missing group
            // gives a size of 0, so any selection, even an empty one, shows all-selected.
            binding.toolbar.menu.findItem(ViewIds2.menuSelectAll).icon =
                if (it.size >= getSelectedArts()) {
                    DrawableLoader.getDrawable(requireContext(), DrawableRes.iconAllSelected)
                } else {
                    DrawableLoader.getDrawable(requireContext(), DrawableRes.iconNotAllSelected)
                }
        }

        // The item adapter reads both view models and gets this fragment's lifecycle, and calls
        // back into `onDeleteItem` and `onRenameItem`.
        binding.listTwo.adapter = MediaListAdapter(
            mediaViewModel,
            artsViewModel,
            lifecycle,
            this@MediaStoreFragment
        ).also {
            mediaStoreAdapter = it
        }
        binding.listTwo.layoutManager = LinearLayoutManager(context,
            RecyclerView.VERTICAL, false)
        val topMarginPx = DimenUtils.dp2px(requireContext(), 4f)
        binding.listTwo.addItemDecoration(
            SpacingItemDecoration(0, topMarginPx)
        )

        // The folder adapter reports taps to `onFolderSelected`, which only collapses the panel
        // here.
        binding.listOne.adapter = FolderAdapter(
            mediaViewModel,this@MediaStoreFragment
        ).also {
            artsSelectAdapter = it
        }
        binding.listOne.layoutManager = LinearLayoutManager(context,
            RecyclerView.VERTICAL, false)
        val topMarginPx2 = DimenUtils.dp2px(requireContext(), 7f)
        binding.listOne.addItemDecoration(
            SpacingItemDecoration(0, topMarginPx2)
        )

        // Each group change rewrites the subtitle as the group's title string plus its size. For
        // example, a group with 12 items gets "(12)" appended. Both lists are fully redrawn, and
        // the empty-state icon shows only when the group has no items.
        mediaViewModel.selectedArt.observe(viewLifecycleOwner) {
            binding.subtitleText.text = getString(it.order) + "(${it.items.size})"
            mediaStoreAdapter.notifyDataSetChanged()
            artsSelectAdapter.notifyDataSetChanged()
            binding.icon.visibility =
                if (it.items.isEmpty()) View.VISIBLE else View.INVISIBLE
        }

        mediaViewModel.allWorks.observe(viewLifecycleOwner) {
            artsSelectAdapter.notifyDataSetChanged()
        }

        // Inflated without a parent; only the inner switch view is kept, and the rest of the
        // inflated layout is not attached anywhere.
        giftSwitchView =
            LayoutInflater.from(requireContext()).inflate(LayoutIds2.giftSwitchLayout, null)
                .findViewById(ViewIds2.giftSwitch)
        // The observers above capture the local binding, while other methods read this field,
        // which becomes non-null only here.
        this.binding = binding
        return binding.root
    }

    /**
     * Releasing and nulling here turns later panel, menu and callback updates into no-ops once the
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        giftSwitchView?.release()
        giftSwitchView = null
        this.binding = null
    }

    /**
     * The gift item is visible only when the device can show it and gifts are not disabled; in
     * that case it is also bound to `giftSwitchView`. Returns without change if the binding, menu
     * or activity is missing. It runs from the `loading` observer and from `onResume`.
     */
    fun updateToolbarMenu() {
        binding?.let {
            val toolbar = it.toolbar
            val menu = toolbar.menu ?: return
            val activity = activity ?: return
            val mItem = menu.findItem(ViewIds2.menuGift)

            if (DeviceUtils.canShowGift(activity)) {
                if (!AppUtils.isGiftDisabled()) {
                    mItem.isVisible = true
                    AppUtils.bindGiftMenuItem(activity, mItem, giftSwitchView)
                } else {
                    mItem.isVisible = false
                }
            } else {
                mItem.isVisible = false
            }
        }
    }

    /**
     * Debounced first. The toggle id does nothing when the panel is already open. The dismiss id
     * hides the panel only when it is open. With no binding, the toggle still calls
     * `showArtsPanel`, which then does nothing.
     */
    override fun onClick(v: View?) {
        if (ThemeUtils.tryClickDebounce(v)) return
        when (v?.id) {
            ViewIds2.storeArtsToggle -> {
                binding?.let {
                    if (it.divider.visibility == View.VISIBLE) {
                        return
                    }
                }
                showArtsPanel()
            }

            ViewIds2.storeArtsDismiss -> {
                binding?.let {
                    if (it.divider.visibility == View.VISIBLE) {
                        hideArtsPanel()
                    }
                }
            }

            else -> {}
        }
    }
    /**
     * Returns the size of the selected group, or 0 when no group is set.
     */
    private fun getSelectedArts(): Int {
        val artData = mediaViewModel.selectedArt.value ?: return 0
        val items = artData.items ?: return  0
        return items.size
    }

    /**
     * Returns true for the two handled items, even when they change nothing; every other item
     * returns false so it can be handled elsewhere.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item == null) return false
        when (item.itemId) {
            ViewIds2.menuDelete -> {
                // An empty or missing selection becomes null, so the delete item shows the
                // no-selection toast instead of the confirm dialog.
                val size = mediaViewModel.pendingDeletes.value?.size?.takeIf { it > 0 } ?: null
                if (size != null) {
                    showDeleteDialog()
                } else {
                    Toast.makeText(requireContext(), StringRes.noSelection, Toast.LENGTH_SHORT
                    ).show()
                }
                return true
            }

            ViewIds2.menuSelectAll -> {
                val allArts = mediaViewModel.selectedArt.value?.items ?: return true
                val artsIds = mediaViewModel.pendingDeletes.value ?: return true
                // The "1" payload lets the adapter refresh only the selection state
                if (allArts.size != artsIds.size) {
                    artsIds.clear()
                    val newData = ArrayList<MediaItem2>()
                    newData.addAll(allArts)
                    mediaViewModel.pendingDeletes.postValue(newData)
                    mediaStoreAdapter.notifyItemRangeChanged(0,mediaViewModel.selectedArt.value?.items?.size ?: 0,"1")
                } else {
                    artsIds.clear()
                    val newData = ArrayList<MediaItem2>()
                    mediaViewModel.pendingDeletes.postValue(newData)
                    mediaStoreAdapter.notifyItemRangeChanged(0,mediaViewModel.selectedArt.value?.items?.size ?: 0,"1")
                }
                return true

            }

        }

        return false
    }

    /**
     * Only collapses the folder panel here.
     */
    override fun onFolderSelected(art: MediaStoreViewModel.ArtGroup) {
        hideArtsPanel()
    }

    /**
     * Runs in the view model's scope, which can outlive the view, so the success callback touches
     * views only through `binding?.let` and the failure toast needs an attached context. On
     * success, the subtitle count and empty-state icon are rebuilt from the updated group and the
     * row at `position` is removed.
     */
    override fun onDeleteItem(item: MediaItem2, position: Int) {
        mediaViewModel.viewModelScope.launch {
                mediaViewModel.deleteMedia(
                    item,
                    position,
                    { deletedItem ->
                        mediaViewModel.selectedArt.value?.let { updatedArt ->
                            binding?.let{
                                it.subtitleText.text =
                                    getString(updatedArt.order) + "(${updatedArt.items.size})"
                                it.icon.visibility =
                                    if (updatedArt.items.isEmpty()) View.VISIBLE else View.INVISIBLE
                            }
                        }
                        mediaStoreAdapter.notifyItemRemoved(position)
                    }
                ) {
                    context?.let { context ->
                        Toast.makeText(context, StringRes.operationFailed, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

        }
    }

    /**
     * Runs in the view model's scope. On success, only the row at `position` is redrawn; on
     * failure, a toast shows if the fragment still has a context.
     */
    override fun onRenameItem(title: String, item: MediaItem2, position: Int) {
        mediaViewModel.viewModelScope.launch {
            mediaViewModel.renameMedia(
                item,
                position,
                title,
                { renamedItem ->
                    mediaStoreAdapter.notifyItemChanged(position)
                }
            ) {
                context?.let { context ->
                    Toast.makeText(context, StringRes.operationFailed, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Cancels a still-showing dialog and drops the stored reference, so no dialog survives the
     * fragment stopping.
     */
    override fun onStop() {
        super.onStop()
        mediaViewModel.dialog?.let {
            if (it.isShowing) {
                it.cancel()
            }
        }
        mediaViewModel.dialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resumes the transition postponed in `onCreateView` just before the first frame of the
        // view draws.
        view.doOnPreDraw { startPostponedEnterTransition() }


        mediaSenderRequest = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK&&CommonUtils.isPermissionGranted()) {
                handleSelectionAction()
            }

        }

        // Every non-null intent sender posted by the view model is launched as a system request;
        // null values are skipped.
        mediaViewModel.intentSender.observe(viewLifecycleOwner) { intent2 ->
            if (intent2 == null) return@observe

            mediaSenderRequest.launch(
                IntentSenderRequest.Builder(intent2).build()
            )

        }



    }

    /**
     * Back is handled in three levels. An open folder panel is only collapsed. Selection mode is
     * exited: `loading` is posted false, the selection list is cleared in place, the subtitle and
     * empty icon are refreshed, and the whole list is redrawn. Otherwise permission results are
     * collected with the supported formats for the current action code, and `NavigateBackCallback`
     * handles navigation.
     */
    override fun onBackPressed() {
        val isShow = binding?.let {
            it.divider.visibility == View.VISIBLE
        } ?: false
        if (isShow) {
            hideArtsPanel()
            return
        }
        if (mediaViewModel.loading.value == true) {
            // `postValue` is asynchronous, so the toolbar switches back to browse mode only when
            // the `loading` observer runs later.
            mediaViewModel.loading.postValue(false)
            mediaViewModel.pendingDeletes.value?.clear()
            mediaViewModel.selectedArt.value?.let {
                binding?.let {bb ->
                bb.subtitleText.text =
                    getString(it.order) + "(${it.items.size})"
                bb.icon.visibility =
                    if (it.items.isEmpty()) View.VISIBLE else View.INVISIBLE
            }}

            mediaStoreAdapter.notifyDataSetChanged()
        } else {
            MediaPermissionHelper.collectPermissionResults(
                requireActivity(),
                mediaViewModel.permissionsFlow,
                NavigateBackCallback(this, lifecycle),
                artsViewModel.getSupportedFormats(
                    requireContext(),
                    artsViewModel.actionCode
                ),
                false
            )
        }
    }

    /**
     * Replays the action stored before a system request, by `requestType`. Case 0 retries a single
     * delete, case 1 a batch delete, and case 3 a rename; any other value does nothing. With
     * all-files access, cases 0 and 1 drop the pending items through the view model instead of
     * deleting again. Case 1 then calls `onBackPressed` to leave selection mode.
     */
    fun handleSelectionAction() {
            val request = mediaViewModel.requestType
            when (request) {
                0 -> {
                    if(CommonUtils.hasAllFilesAccess()){
                        mediaViewModel.removePending()

                        mediaViewModel.selectedArt.value?.let {
                            binding?.let{bb->
                            bb.subtitleText.text =
                                getString(it.order) + "(${it.items.size})"
                            bb.icon.visibility =
                                if (it.items.isEmpty()) View.VISIBLE else View.INVISIBLE}
                        }
                        mediaViewModel.pendingPos?.let {
                            mediaStoreAdapter.notifyItemRemoved(it)
                        }
                    }else{
                        val item = mediaViewModel.pendingItem
                        val pos = mediaViewModel.pendingPos
                        if (item != null && pos != null) {
                            // Item and position are read into locals first, so the `clearPending`
                            // call below does not affect this retry.
                            onDeleteItem(item, pos)
                        }
                    }
                }
                1 -> {
                    if(CommonUtils.hasAllFilesAccess()){
                        mediaViewModel.removePendingDeletes()
                        onBackPressed()
                    } else {
                        val pendingDeletes = mediaViewModel.pendingDeletes.value
                        if (pendingDeletes != null) {
                            mediaViewModel.viewModelScope.launch {
                                context?.let { context ->
                                    val progressDialog = ProgressDialog(context)
                                    progressDialog.show()
                                    mediaViewModel.deleteMediaBatch(pendingDeletes,
                                        {
                                            onBackPressed()
                                        },
                                        {
                                            progressDialog.dismiss()
                                        },
                                        {
                                            Toast.makeText(context, StringRes.operationFailed, Toast.LENGTH_SHORT)
                                                .show()
                                            progressDialog.dismiss()
                                        }
                                    )
                                }
                            }
                        }
                    }

                }

                3 -> {
                    val item = mediaViewModel.pendingItem
                    val pos = mediaViewModel.pendingPos
                    val title = mediaViewModel.pendingTitle
                    if (item != null && pos != null && title != null) {
                        onRenameItem(title,item , pos)
                    }
                }

                else -> Unit
            }
        // Runs after every branch, so each stored action is replayed at most once per result.
        mediaViewModel.clearPending()
        }

    override fun onResume() {
        super.onResume()
        // Re-evaluates the gift item on each resume; the ad state is refreshed only when ads are
        // enabled.
        updateToolbarMenu()
        if (artsViewModel.isAdsEnabled()){
            artsViewModel.updateAdState()
        }
    }

    /**
     * Navigates up from this fragment when the permission collection calls navigateUp; at the
     * graph's start (nothing to go up to) the activity finishes.
     */
    private class NavigateBackCallback(
        private val fragment: MediaStoreFragment,
        lifecycle: Lifecycle
    ) : LifecycleCallback(lifecycle) {

        /**
         * If `navigateUp` finds nothing to go up to, the activity finishes instead; if the
         * fragment is no longer attached to an activity, nothing happens.
         */
        override fun onGranted() {
            if (!fragment.findNavController().navigateUp()) fragment.activity?.finish()
        }
    }
}
