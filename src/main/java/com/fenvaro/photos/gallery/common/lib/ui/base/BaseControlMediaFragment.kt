/*
 * Runs the multi-select actions of a media grid: favorite, delete or trash, share, collage, copy
 * or move to an album, and move to private. Actions start from the bottom control bar's
 * SelectionCallback or its popup menu. Each one either calls the activity-shared GalleryViewModel
 * directly or, on Android 11 and later, first launches a system request whose result comes back
 * through onActivityResult under a numeric request code, acting on the snapshot kept in
 * selectedItems. While select mode is on, progressLiveData drives progressDialog, and the finished
 * state clears the selection. onViewReady must run before any action, since it creates
 * progressDialog and binds selectBottomControlBar.
 */
package com.fenvaro.photos.gallery.common.lib.ui.base

import helper.AppUtils
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.activityViewModels
import callback.GalleryCallbackHelper
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.common.lib.widget.SelectBottomControlBar
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.MediaStrings
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.ui.DialogHelper
import com.fenvaro.photos.gallery.simple.ui.media.BaseMediaFragment
import com.fenvaro.pinview.fragment.PinFragment
import app.utils.CommonUtils
import gallery.dialog.ProgressDialog
import guard.ActionGuard
import listener.MediaFragmentCallback
import callback.MediaOperationListener
import listener.SelectionCallback
import pin.PinCallback
import app.preferences.AppPreferences
import progress.ProgressState
import res.CommonIds
import res.ResIds
import resources.StringIds
import app.ui.permission.ResourceStrings
import app.gallery.ui.FragmentManagerUtils
import app.gallery.ui.FragmentWindowUtils
import app.gallery.ui.MediaItemUtils

/**
 * Control media items (delete, move, copy, etc)
 * */
abstract class BaseControlMediaFragment : BaseMediaFragment() {

    /**
     * Bound in onViewReady; setSelectMode and notifySelectionChanged read it, so calling them
     * before the view is ready throws, as with any unset lateinit.
     */
    lateinit var selectBottomControlBar: SelectBottomControlBar
    /**
     * Set together with inSelectMode in setSelectMode and reported by isTransitionEnabled.
     */
    private var showZoom = false
    private var selectedView: View? = null
    private var inSelectMode = false
    /**
     * Album chosen in the move flow (request 9), held until the write request (8) returns OK so
     * moveMediaToAlbum can still reach it.
     */
    private var pickedAlbum: AlbumItem? = null

    // The items an action works on, kept apart from the live selection (getSelectedItems of the
    // base): the JVM name keeps the two getters apart.
    @get:JvmName("getActionItems")
    val selectedItems: MutableList<MediaItem> = ArrayList()
    /**
     * Scoped to the activity, so fragments of the same activity share one GalleryViewModel and one
     * progressLiveData.
     */
    val viewModel by activityViewModels<GalleryViewModel>()
    /** The grid screens' view model under the name the photos timeline uses. */
    val galleryViewModel: GalleryViewModel get() = viewModel
    /**
     * Its title is set before each view-model call so that the dialog shown on the starting
     * progress state names the running action.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Replaced in onAttach when the activity or this fragment implements MediaFragmentCallback; it
     * supplies the detail activity class and whether the full menu is used.
     */
    private var mediaCallback: MediaFragmentCallback = DefaultMediaCallback()

    /**
     * Last tapped adapter position, -1 until a tap; it is saved and restored with the instance
     * state.
     */
    private var sharePosition = -1
    /**
     * True while a PinFragment added by checkPinAndProceed is waiting for a new PIN; onViewReady
     * uses it after recreation to hand pinCallback back to that fragment.
     */
    private var showSetPinFragment = false
    /**
     * Read from arguments in onCreate; it decides whether the delete dialog offers the recycle bin
     * choice.
     */
    private var showRecyclerCheck = false
    /**
     * Read from arguments in onCreate and passed to the bar in onViewReady.
     */
    private var showCollageButton = true
    /**
     * The album actions open the picker with request codes 16 (copy) and 9 (move), which
     * onActivityResult matches to the result; returning false reports the click as not consumed.
     */
    private val popupMenuListener = PopupMenu.OnMenuItemClickListener { item: MenuItem? ->
        when (item?.itemId) {
            CommonIds.moveToPrivate -> {
                context?.let { context ->
                    ActionGuard.runChecked(context) {
                        checkPinAndProceed()
                    }
                }
            }

            CommonIds.copyToAlbum -> {
                pickAlbum(16)
            }

            CommonIds.moveToAlbum -> {
                pickAlbum(9)
            }


        }
        false
    }

    /**
     * Default callback handed to the bar; subclasses can replace it through getSelectionCallback.
     */
    private val selectionCallback = object : SelectionCallback {
        override fun onFavorite(add2Favorite: Boolean) {
            // The title goes on before the call so the dialog opened by the starting progress
            // state shows it.
            progressDialog.setTitleResource(MediaStrings.updatingFavorite)
            viewModel.add2Favorite(getSelectedItems(), add2Favorite)
        }

        override fun onDelete() {
            // The dialog's boolean answer picks recycle bin or permanent delete in
            // deleteSelectedItems.
            context?.let { context ->
                DialogHelper.showDeleteDialog(
                    context,
                    showRecyclerCheck
                ) { throw2RecyclerBin ->
                    deleteSelectedItems(throw2RecyclerBin)
                }
            }
        }

        override fun onShare() {
            // Items whose getUri returns null are skipped; without a context the list stays empty
            // but is still passed to shareUris.
            val uriList = ArrayList<Uri>()
            context?.let { context ->
                getSelectedItems().forEach {
                    it.getUri(context)?.let { uri ->
                        uriList.add(uri)
                    }
                }
            }
            MediaItemUtils.shareUris(this@BaseControlMediaFragment, uriList, "image/*")
        }

        override fun onPopupMenu(view: View) {
            activity?.let { activity ->
                PopupMenu(MediaItemUtils.createGalleryTheme(activity), view).apply {
                    inflate(getToolbarIconRes())
                    setOnMenuItemClickListener(popupMenuListener)
                    show()
                }
            }
        }

        override fun onCollage(v: View) {
            context?.let { context ->
                AppUtils.logEvent(context, "multi_select_collage")
            }
            // With the callback ready, a collage menu lets the user choose the action for the
            // selection; otherwise the selected items go straight to the callback. Both paths
            // clear the selection afterwards.
            if (MediaItemUtils.isCallbackReady()) {
                activity?.let {
                    PopupMenu(it, v).apply {
                        inflate(ResIds.collageMenu)
                        setOnMenuItemClickListener { item ->
                            MediaItemUtils.requestMediaAction(
                                this@BaseControlMediaFragment,
                                item.itemId, getSelectedItems()
                            )
                            clearSelectionLater()
                            true
                        }
                        show()
                    }
                }
            } else {
                MediaItemUtils.sendUrisToCallback(this@BaseControlMediaFragment, getSelectedItems())
                clearSelectionLater()
            }
        }
    }

    /**
     * Passed to move2Private and moveMediaToAlbum. onListUpdated replaces the snapshot with the
     * list the view model reports; on Android 11+ it asks for a system delete with code 5, whose
     * OK result saves those items, and on older versions it saves them at once.
     */
    private val mediaListListener = object : MediaOperationListener {
        override fun onListUpdated(mediaList: List<MediaItem>) {
            selectedItems.clear()
            selectedItems.addAll(mediaList)
            if (CommonUtils.isAndroid11OrLater()) {
                MediaItemUtils.requestDeleteMedia(
                    this@BaseControlMediaFragment,
                    selectedItems, 5
                )
            } else {
                viewModel.saveMedia(selectedItems)
                clearSelectionLater()
            }
        }

        // On Android 11+ a toast appears when the old list is as long as the snapshot and the
        // dialog closes; on older versions the selection clears and the view model swaps each old
        // item for its new one.
        override fun onListDiffed(oldList: List<MediaItem>, newList: List<MediaItem>) {
            super.onListDiffed(oldList, newList)
            if (CommonUtils.isAndroid11OrLater()) {
                if (oldList.size == selectedItems.size) {
                    context?.let { context ->
                        Toast.makeText(context, StringIds.allItemsChanged, Toast.LENGTH_SHORT).show()
                    }
                }
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            } else {
                clearSelectionLater()
                viewModel.replaceMediaItems(oldList, newList)
            }

        }
    }

    /**
     * Finishes the move once a newly set PIN is verified, the same call checkPinAndProceed makes
     * when a PIN already exists; resetting the flag stops a later recreation from reattaching it.
     */
    private val pinCallback = object : PinCallback {
        override fun onPinVerified() {
            showSetPinFragment = false
            progressDialog.setTitleResource(StringIds.movingToPrivate)
            viewModel.move2Private(getSelectedItems(), mediaListListener)
        }
    }

    /**
     * The live selection is copied first because on Android 11+ the work finishes later in
     * onActivityResult (4 for trash, 2 for delete) and acts on this copy; before Android 11 the
     * view model runs at once with the dialog titled for deleting.
     */
    fun deleteSelectedItems(throw2RecyclerBin: Boolean) {
        selectedItems.clear()
        selectedItems.addAll(getSelectedItems())
        if (CommonUtils.isAndroid11OrLater()) {
            if (throw2RecyclerBin) {
                MediaItemUtils.requestTrashMediaSafely(
                    this@BaseControlMediaFragment,
                    selectedItems, 4
                )
            } else {
                MediaItemUtils.requestDeleteMedia(
                    this@BaseControlMediaFragment,
                    selectedItems, 2
                )
            }
        } else {
            progressDialog.setTitleResource(ResourceStrings.deleting)
            if (throw2RecyclerBin) {
                viewModel.moveMediaToTrash(selectedItems)
            } else {
                viewModel.deleteMediaItems(selectedItems)
            }
        }
    }

    /** override in subclass */
    protected open fun getSelectionCallback(): SelectionCallback {
        // Read once in onViewReady when the bar is set up, so an override must be ready by then.
        return selectionCallback
    }

    private fun getToolbarIconRes(): Int {
        // The callback chooses between the full and the short overflow menu inflated in
        // onPopupMenu.
        return if (mediaCallback.showFullMenu()) ResIds.selectMoreFull
        else ResIds.selectMore
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is checked first, so an activity implementing the interface wins over a
        // fragment that also implements it.
        when {
            activity is MediaFragmentCallback ->
                mediaCallback = activity as MediaFragmentCallback
            this is MediaFragmentCallback ->
                mediaCallback = this
        }
    }

    override fun isSelectMode(): Boolean {
        return inSelectMode
    }

    override fun isTransitionEnabled(): Boolean {
        return showZoom
    }

    override fun hasFixedHeader(): Boolean {
        return true
    }

    override fun setSelectMode(isSelectMode: Boolean) {
        // Zoom transitions follow select mode, and the bar is shown only while selecting.
        super.setSelectMode(isSelectMode)
        inSelectMode = isSelectMode
        showZoom = inSelectMode
        selectBottomControlBar.visibility = if (inSelectMode) View.VISIBLE else View.GONE
    }

    override fun onItemClicked(view: View, position: Int) {
        // The tapped position and view are stored before the detail screen opens.
        sharePosition = position
        selectedView = view
        activity?.let {
            openMediaDetail(view, sharePosition)
        }
    }

    /**
     * Only MediaItem entries open. Glide requests for this fragment are paused, the item and
     * position are cached, and the intent carries the fragment's arguments plus the item and this
     * class's simple name. The item's media id is the shared element's transition name. Request
     * code 1 has no case in onActivityResult.
     */
    private fun openMediaDetail(view: View, position: Int) {
        activity?.let { activity ->
            val item = getAdapter().getItem(position)
            if (item is MediaItem) {
                Glide.with(this).pauseRequests()
                val intent = Intent(activity, mediaCallback.getDetailActivityClass())
                cacheSelectedItems(item)
                cacheDetailPosition(position)
                val fromFragment = this::class.simpleName
                val extras: Bundle = arguments ?: Bundle()
                extras.apply {
                    putParcelable("args-items", item)
                    putString("args-from-fragment", fromFragment)
                }
                intent.putExtras(extras)
                val bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    Pair.create(view, item.getMediaId().toString())
                ).toBundle()

                startActivityForResult(intent, 1, bundle)

                // The first commit calls the view model's deleteMediaItem(item) here; that would
                // delete the tapped file from the device whenever its page opens, so it is left out.

                GalleryCallbackHelper.getCallbackProvider()?.let { provider ->
                    provider.getCGalleryCallback()
                        .onMediaOpened(activity.applicationContext, item)
                }
            }
        }
    }

    /**
     * With a stored private password the move starts at once. Without one, and only in an
     * AppCompatActivity, a PinFragment for setting a PIN is added to the pin container and
     * pinCallback finishes the move; otherwise nothing happens.
     */
    private fun checkPinAndProceed() {
        activity?.let { context ->
            val pinInfo = AppPreferences.obtain(context.applicationContext)
                .getPrivatePassword()
            if (pinInfo != null) {
                progressDialog.setTitleResource(StringIds.movingToPrivate)
                viewModel.move2Private(getSelectedItems(), mediaListListener)
            } else if (context is AppCompatActivity) {
                showSetPinFragment = true
                val pinFragment = PinFragment.newInstance(true).apply {
                    setPinCallback(pinCallback)
                }
                FragmentWindowUtils.addFragment(
                    context,
                    pinFragment, CommonIds.pinContainer,
                    PinFragment::class.qualifiedName,
                )
            }
        }
    }

    private fun pickAlbum(requestCode: Int) {
        val intent = Intent(context, GalleryPickerActivity::class.java)
        // True only when no selected item is an ImageItem: three videos give true, one image among
        // them gives false.
        val supportMoviesDir = !containsImage()
        val extras = arguments ?: Bundle()
        extras.putBoolean("supportMoviesDir", supportMoviesDir)
        extras.putBoolean("key-select-album", true)
        // The album name is dropped from the copied arguments before the picker opens in
        // album-selection mode.
        extras.remove("key-album-name")
        intent.putExtras(extras)
        startActivityForResult(intent, requestCode)
    }

    private fun containsImage(): Boolean {
        // Stops at the first ImageItem; an empty selection gives false.
        getSelectedItems().forEach {
            if (it is ImageItem) return true
        }
        return false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the defaults stay: no recycle bin choice, collage button shown.
        arguments?.let {
            showRecyclerCheck = it.getBoolean("key-show-recycler_check", false)
            showCollageButton = it.getBoolean("key-show-collage-btn", true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys get the concrete class's simple name as prefix, so a subclass named GridFragment
        // writes GridFragmentkey-in-select-mode and each subclass keeps its own entries.
        javaClass.simpleName.also {
            outState.putBoolean(it + "key-in-select-mode", inSelectMode)
            outState.putBoolean(it + "key-show-zoom", showZoom)
            outState.putInt(it + "key-share-position", sharePosition)
            outState.putBoolean(it + "key-show-set-pin-fragment", showSetPinFragment)
        }
    }

    override fun onRestoreSavedState(savedInstanceState: Bundle) {
        super.onRestoreSavedState(savedInstanceState)
        javaClass.simpleName.also {
            inSelectMode = savedInstanceState.getBoolean(it + "key-in-select-mode", false)
            showZoom = savedInstanceState.getBoolean(it + "key-show-zoom", false)
            // With no saved entry getInt gives 0, not the field's starting -1.
            sharePosition = savedInstanceState.getInt(it + "key-share-position")
            showSetPinFragment = savedInstanceState.getBoolean(it + "key-show-set-pin-fragment")
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        progressDialog = ProgressDialog(view.context)
        // pinCallback is not saved, so after recreation the PinFragment still on screen gets it
        // back here.
        if (showSetPinFragment) {
            activity?.let {
                FragmentManagerUtils.forEachFragment(it.supportFragmentManager) { fragment ->
                    if (fragment is PinFragment) {
                        fragment.setPinCallback(pinCallback)
                    }
                }
            }
        }
        selectBottomControlBar = view.findViewById(CommonIds.selectBottomControlBar)
        selectBottomControlBar.setSelectOptions(MediaDataHolder.getSelectOptions())
        selectBottomControlBar.setCollageForCreative(MediaDataHolder.isCollageForCreative())

        selectBottomControlBar.setMCallback(getSelectionCallback())
        selectBottomControlBar.setShowCollage(showCollageButton)
        // Restores the visible bar and its count when the saved state was in select mode.
        if (inSelectMode) {
            selectBottomControlBar.visibility = View.VISIBLE
            selectBottomControlBar.updateSelection(getSelectedItems())
        }
        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        viewModel.progressLiveData.observe(viewLifecycleOwner) {
            updateProgress(ProgressState.of(it))
        }
    }

    /**
     * Ignored outside select mode. With a total of 10 the start shows "0 / 10" and a later
     * progress of 4 shows "4 / 10"; middle updates apply only while the dialog is showing, and the
     * finished state clears the selection.
     */
    private fun updateProgress(state: ProgressState) {
        if (isSelectMode()) {
            when {
                state.isStarting() -> {
                    progressDialog.apply {
                        setMaxProgress(state.getTotal())
                        setProgress(0)
                        setCountText("0 / ${state.getTotal()}")
                        show()
                    }
                }

                state.isFinished() -> {
                    clearSelectionLater()
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }

                else -> {
                    if (progressDialog.isShowing) {
                        progressDialog.setProgress(
                            state.getProgress()
                        )
                        progressDialog.setCountText("${state.getProgress()} / ${state.getTotal()}")
                    }
                }
            }
        }
    }

    override fun notifySelectionChanged() {
        super.notifySelectionChanged()
        // Keeps the bar's selection state in step with the base's live selection.
        selectBottomControlBar.updateSelection(getSelectedItems())
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK acts, so a cancelled system request leaves the selection and files as
        // they were. Codes come from onListUpdated (5), deleteSelectedItems (2, 4), pickAlbum (16,
        // 9) and the move flow below (8).
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                5 -> {
                    // Saves the list that onListUpdated stored, not the live selection.
                    viewModel.saveMediaItems(selectedItems)
                    clearSelectionLater()
                }

                2 -> {
                    viewModel.deleteMediaItems(selectedItems)
                    clearSelectionLater()
                }

                4 -> {
                    // The user let the items go to the trash (MediaStore's trash request): they
                    // are marked trashed, so the recycle bin can still restore them (deleting
                    // them here would have skipped the bin).
                    if (CommonUtils.isAndroid11OrLater()) {
                        viewModel.moveMediaToTrash(selectedItems)
                    }
                    clearSelectionLater()
                }

                16 -> {
                    // A result without an album does nothing.
                    data?.getParcelableExtra<AlbumItem>("key-result-pick-album")?.let {
                        progressDialog.setTitleResource(StringIds.copyingToAlbum)
                        // Copies the live selection, with no snapshot, since no further request
                        // follows.
                        viewModel.copyMediaToAlbum(it, getSelectedItems())
                    }
                }

                9 -> {
                    data?.getParcelableExtra<AlbumItem>("key-result-pick-album")?.let {
                        pickedAlbum = it
                        progressDialog.setTitleResource(StringIds.movingToAlbum)
                        // Snapshot for the write request, whose OK result arrives as code 8.
                        selectedItems.clear()
                        selectedItems.addAll(getSelectedItems())
                        if (CommonUtils.isAndroid11OrLater()) {
                            try {
                                MediaItemUtils.requestWriteMedia(
                                    this, selectedItems,
                                    8
                                )
                            } catch (e: RuntimeException) {
                                // If the request throws, the failure is only logged and no move
                                // takes place.
                                Log.e(
                                    "BaseControlMediaFragment",
                                    "Request modify permission failed: $e"
                                )
                            }
                        } else {
                            // Before Android 11 the move runs at once, and its results reach
                            // mediaListListener.
                            viewModel.moveMediaToAlbum(it, selectedItems, mediaListListener)
                        }
                    }
                }

                8 -> {
                    // With no album picked in this instance, the result is ignored.
                    pickedAlbum?.let {
                        viewModel.moveMediaToAlbum(it, selectedItems, mediaListListener)
                        clearSelectionLater()
                    }

                }

            }
        }
    }


    /**
     * Declares no members, so it uses what MediaFragmentCallback provides by default.
     */
    class DefaultMediaCallback : MediaFragmentCallback

    companion object
}
