/*
 * Shows one media item with a title toolbar and a bottom control bar. The bar's callbacks delete,
 * share or open the item, or show a popup menu with more actions. mFileSourceType picks which
 * popup menu is used and whether a delete goes through a system request. On Android 11 and later,
 * delete and rename first make requests 2 and 3 and finish in onActivityResult when the result is
 * OK; a pending rename keeps its name and path in fields that survive recreation. Save results
 * come through a SaveCallback and are posted to the main thread for toasts.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.cutout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import gift.AppUtils
import app.ui.callback.ItemActionListener
import app.ui.callback.MediaItemListener
import com.fenvaro.photos.gallery.data.SaveCallback
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.DimenRes
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.ui.DialogHelper
import com.fenvaro.photos.gallery.simple.viewmodel.MediaViewModel
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar
import helper.DeviceUtils
import config.FeatureFlags
import gallery.dialog.MediaInfoFragment
import app.gallery.ui.MediaItemUtils
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import app.ui.permission.ResourceStrings
import app.utils.CommonUtils
import media.util.TimeFormatter
import app.viewer.AbstractDetailFragment

class CutoutDetailFragment : AbstractDetailFragment() {
    companion object {
        fun newInstance(bundle: Bundle?, fileSourceType: Int = 0): CutoutDetailFragment {
            return CutoutDetailFragment().apply {
                this.arguments = bundle
                // When arguments are present, onCreate replaces this with the
                // "key-file-source-type" argument, which is 0 if that key is absent.
                this.mFileSourceType = fileSourceType
            }
        }
    }

    private lateinit var mToolbar: Toolbar
    private lateinit var mTitle: TextView
    private lateinit var mSubTitle: TextView
    private lateinit var mBottomControlBar: DetailBottomControlBar

    /**
     * Set by renameItem or restored in onCreate. Both fields are read only when write request 3
     * returns OK.
     */
    private lateinit var mNewItemName: String
    private lateinit var mNewItemPath: String
    private var mFileSourceType = 0

    private val viewModel by activityViewModels<MediaViewModel>()
    /**
     * Save results are posted through this handler, so the toasts run on the main looper whatever
     * thread calls the callback.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The new path and display name are copied only when the media IDs match; an update for any
     * other item is ignored.
     */
    private val itemChangeListener = object : MediaItemListener {
        override fun onItemUpdated(newItem: MediaItem) {
            val detailItem = currentDetailItem
            if (detailItem != null) {
                if (detailItem.getMediaId() == newItem.getMediaId()) {
                    detailItem.setPath(newItem.getPath())
                    detailItem.setDisplayName(newItem.getDisplayName())
                }
            }
        }
    }

    /**
     * onSelectionStart shows the delete dialog, whose callback runs refreshAfterDismiss and then
     * shareItem. onViewClick shows the popup menu, onRefresh opens the item with the editor code,
     * and onDismiss shares its URI.
     */
    private val bottomControlCallback = object : ItemActionListener {
        override fun onSelectionStart() {
            context?.let {
                DialogHelper.showDeleteDialog(it, false) {
                    refreshAfterDismiss()
                }
            }
        }

        override fun onViewClick(view: View) {
            activity?.let { a ->
                val popupMenu =
                    PopupMenu(MediaItemUtils.createGalleryTheme(a), view)
                // Source type 0 gets the local menu; any other value gets the other menu.
                if (mFileSourceType == 0){
                    popupMenu.inflate(com.fenvaro.photos.gallery.simple.R.menu.gallery_popup_menu_cutout_local)
                }else{
                    popupMenu.inflate(com.fenvaro.photos.gallery.simple.R.menu.gallery_popup_menu_cutout_other)
                }
                popupMenu.setOnMenuItemClickListener(menuItemClickListener)
                popupMenu.show()
            }
        }

        override fun onRefresh() {
            currentDetailItem?.let {
                MediaItemUtils.requestOpenMedia(
                    this@CutoutDetailFragment,
                    it,
                    arguments?.getInt("key-editor_code") ?: -1
                )
            }
        }

        override fun onDismiss() {
            context?.let { ctx ->
                currentDetailItem?.let { item ->
                    MediaItemUtils.shareUri(
                        this@CutoutDetailFragment,
                        item.getUri(ctx),
                        item.getMimeType()
                    )
                }
            }
        }


    }

    private val resultCallback = object : SaveCallback {
        override fun onSuccess() {
            mainHandler.post {
                showSuccessToast()
            }
        }

        override fun onFailure() {
            mainHandler.post {
                showFailureToast()
            }
        }
    }

    private val menuItemClickListener = PopupMenu.OnMenuItemClickListener {
        onMenuItemClick(it)
    }

    private fun refreshAfterDismiss() {
        shareItem()
    }

    private fun shareItem() {
        currentDetailItem?.let {
            val items = mutableListOf(it)
            // Only local items on Android 11 or later go through delete request 2, which finishes
            // in onActivityResult; all other cases update the view model directly.
            if (CommonUtils.isAndroid11OrLater() && mFileSourceType == 0) {
                MediaItemUtils.requestDeleteMedia(
                    this@CutoutDetailFragment,
                    items,
                    2
                )
            } else {
                viewModel.updateMediaItems(items)
            }
        }
    }

    private fun onMenuItemClick(item: MenuItem?): Boolean {
        // With no current item, the click does nothing.
        currentDetailItem?.let {
            when (item?.itemId) {
                ViewIds.menuOpenWith -> {
                    MediaItemUtils.openMediaWith(this@CutoutDetailFragment, it)
                }

                ViewIds.menuDetails -> {
                    MediaInfoFragment.newInstance(it).show(
                        childFragmentManager,
                        MediaInfoFragment::class.simpleName
                    )
                }

                ViewIds.menuRename -> {
                    context?.let {ctx->
                        DialogHelper.showRenameDialog(ctx, it) { newName, newPath ->
                            onRenameConfirmed(it, newName, newPath)
                        }
                    }
                }

                ViewIds.menuShowInfo -> {
                    activity?.let { a ->
                        MediaItemUtils.showMediaInfoDialog(a, it)
                    }
                }

                ViewIds.menuSaveTo -> {
                    viewModel.saveMediaItemTo(
                        it,
                        arguments?.getString("key-save-path"),
                        resultCallback
                    )
                }
            }
        }
        // Returns false for every item, including the ones handled above.
        return false
    }

    private fun onRenameConfirmed(item: MediaItem, newName: String, newPath: String) {
        renameItem(item, newName, newPath)
    }


    private fun updateTitle(item: MediaItem) {
        // With no title, the formatted date of the timestamp is used instead, e.g. a photo without
        // a title shows its date above its time.
        mTitle.text = item.getTitle() ?: TimeFormatter.formatDate(item.getTimestamp())
        mSubTitle.text = TimeFormatter.formatTime(item.getTimestamp())
    }


    private fun onNavigateBack(view: View) {
        activity?.onBackPressed()
    }

    private fun renameItem(mediaItem: MediaItem, newName: String, newPath: String) {
        val items = mutableListOf(mediaItem)
        // On Android 11 and later, the new name and path are stored until write request 3 returns
        // OK. These lateinit fields are set here before that request is made, and restored from
        // the saved instance state if the fragment is recreated.
        if (CommonUtils.isAndroid11OrLater()) {
            mNewItemName = newName
            mNewItemPath = newPath
            MediaItemUtils.requestWriteMedia(this@CutoutDetailFragment, items, 3)
        } else {
            viewModel.renameMediaItem(mediaItem, newName, newPath, itemChangeListener)
        }
    }

    private fun showSuccessToast() {
        context?.let {
            Toast.makeText(
                it,
                ResourceStrings.saveSucceeded,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun showFailureToast() {
        context?.let {
            Toast.makeText(
                it,
                ResourceStrings.saveFailed,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onDragging() {
        super.onDragging()
        // Hidden only when not full screen; onDismissCancelled shows them again under the same
        // condition.
        if (!fullScreen) {
            mToolbar.visibility = View.GONE
            mBottomControlBar.visibility = View.GONE
        }
    }

    override fun setupView(view: View) {
        mToolbar = view.findViewById(ViewIds.toolbar)
        mToolbar.setNavigationOnClickListener { v ->
            onNavigateBack(v)
        }
        // The gift menu item is set up only on tablets for non-premium users, and its visibility
        // then depends on FeatureFlags.
        if (DeviceUtils.isTablet(mToolbar.context) && !AppUtils.isPremium()) {
            activity?.let { a ->
                val item = mToolbar.menu.findItem(ViewIds.giftMenuItem)
                val v = item.actionView as GiftSwitchView
                v.bind(viewLifecycleOwner)
                AppUtils.bindGiftMenuItem(a, item, v)
                item.isVisible = FeatureFlags.isGiftEnabled()
            }
        }
        mTitle = view.findViewById(ViewIds.titleText)
        mSubTitle = view.findViewById(ViewIds.subtitleText)
        mBottomControlBar = view.findViewById(ViewIds.bottomControlBar)
        mBottomControlBar.mCallback = bottomControlCallback
    }

    override fun hasEnterAnimation(): Boolean {
        return true
    }

    override fun hasDismissLayout(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result is ignored, and a pending rename name and path stay stored.
        if (resultCode == Activity.RESULT_OK) {
            currentDetailItem?.let {
                // 2: delete request, 3: write request before renaming
                when (requestCode) {
                    2 -> {
                        if (CommonUtils.isAndroid11OrLater()) {
                            // Request 2 is re-checked for Android 11 or later before the update.
                            viewModel.updateMediaItems(mutableListOf(it))
                        }
                    }

                    3 -> {
                        // Uses the item that is current when the result arrives, with the name and
                        // path stored before the request.
                        viewModel.renameMediaItem(
                            it,
                            mNewItemName,
                            mNewItemPath,
                            itemChangeListener
                        )
                    }
                }
            }
        }
    }

    override fun getToolbarLayout(): ViewGroup {
        return mBottomControlBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mFileSourceType = it.getInt("key-file-source-type")
        }
        // Each value is restored only when it was saved, so the fields stay uninitialized
        // otherwise.
        savedInstanceState?.getString("key-new-item-name")?.let { mNewItemName = it }
        savedInstanceState?.getString("key-new-item-path")?.let { mNewItemPath = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both must be set, since reading an uninitialized lateinit field throws.
        if (::mNewItemName.isInitialized && ::mNewItemPath.isInitialized) {
            outState.putString("key-new-item-name", mNewItemName)
            outState.putString("key-new-item-path", mNewItemPath)
        }
    }

    override fun getLayoutResId(): Int {
        return LayoutIds.cutoutDetail
    }

    override fun getContentContainer(): ViewGroup {
        return mToolbar
    }

    override fun onDismissCancelled() {
        if (!fullScreen) {
            mToolbar.visibility = View.VISIBLE
            mBottomControlBar.visibility = View.VISIBLE
        }
    }

    override fun onDetailItemChanged(item: MediaItem?) {
        item?.let {
            // Posting to the title view defers the update until that view handles its message
            // queue.
            mTitle.post { updateTitle(it) }
        }
    }
}
