/*
 * Shows one media item, usually a video, inside a detail pager, with a toolbar, a bottom action
 * bar, a play button and a row of time labels. The base detail fragment drives it through
 * overridden hooks: setupView binds the views, onDetailItemChanged refreshes the titles and
 * control visibility for each item, and the playback callbacks keep the play button and time
 * labels in step. On older Android versions, delete and rename go straight to MediaViewModel. On
 * Android 11 or later they first ask for user consent and finish in onActivityResult, using
 * request codes 2 and 3. Pending rename values are kept in fields between the request and the
 * result.
 */
package com.fenvaro.photos.gallery.common.lib.ui.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import app.ui.callback.ItemActionListener
import app.ui.callback.MediaItemListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.ui.DialogHelper
import com.fenvaro.photos.gallery.simple.viewmodel.MediaViewModel
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar
import helper.DeviceUtils
import gallery.dialog.MediaInfoFragment
import app.gallery.ui.MediaItemUtils
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import promotion.AppUtils
import app.utils.CommonUtils
import media.util.TimeFormatter
import app.viewer.AbstractDetailFragment

class VideoDetailFragment : AbstractDetailFragment() {
    private var isPaused = false
    private var isFullScreen = false
    /**
     * True when playback counts as stopped by the user or by an item change; the delayed auto-hide
     * in onVideoStarted checks it so the controls stay visible while paused.
     */
    private var userPaused = false
    /**
     * Duration of the current VideoItem, set in onDetailItemChanged and shown again in
     * onPlayEnded; it keeps its last value while a non-video item is shown.
     */
    private var totalDuration: Long = 0
    private lateinit var toolbar: Toolbar
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var bottomControlBar: DetailBottomControlBar
    private lateinit var playButton: AppCompatImageView
    private lateinit var totalTimeView: TextView
    private lateinit var currentTimeView: TextView
    private lateinit var videoProgressLayout: ViewGroup

    /**
     * Rename target saved by renameItem before asking for write consent, then read in
     * onActivityResult for request code 3; because these are lateinit, reading them before any
     * rename request would throw.
     */
    private lateinit var newItemName: String
    private lateinit var newItemPath: String

    private val viewModel by activityViewModels<MediaViewModel>()

    /**
     * Copies the new path and display name into the displayed item so the detail view matches a
     * finished rename; the id check ignores updates for other items.
     */
    private val itemChangeListener: MediaItemListener = object : MediaItemListener {
        override fun onItemUpdated(newItem: MediaItem) {
            currentDetailItem?.let { mediaItem ->
                if (mediaItem.getMediaId() == newItem.getMediaId()) {
                    mediaItem.setPath(newItem.getPath())
                    mediaItem.setDisplayName(newItem.getDisplayName())
                }
            }
        }
    }

    /**
     * Installed on the bottom control bar in setupView; each action does nothing when the fragment
     * has no context or activity, or no current item.
     */
    private val controlCallback: ItemActionListener = object : ItemActionListener {
        override fun onDeleteClick() {
            context?.let {
                DialogHelper.showDeleteDialog(it, false) {
                    deleteCurrentItem()
                }
            }
        }

        override fun onViewClick(view: View) {
            activity?.let {
                val popupMenu = PopupMenu(MediaItemUtils.createGalleryTheme(it), view)
                popupMenu.inflate(com.fenvaro.photos.gallery.simple.R.menu.gallery_popup_menu_view_video)
                popupMenu.setOnMenuItemClickListener(menuItemListener)
                popupMenu.show()
            }
        }

        override fun onOpenClick() {
            currentDetailItem?.let {
                MediaItemUtils.requestOpenMedia(this@VideoDetailFragment, it)
            }
        }

        override fun onShareClick() {
            context?.let { context ->
                currentDetailItem?.let {
                    MediaItemUtils.shareUri(this@VideoDetailFragment, it.getUri(context), it.getMimeType())
                }
            }
        }
    }

    /**
     * Handles the popup built in onViewClick and acts only when a current item exists.
     */
    private val menuItemListener: PopupMenu.OnMenuItemClickListener =
        PopupMenu.OnMenuItemClickListener {
            currentDetailItem?.let { item ->
                when (it?.itemId) {
                    ViewIds.openWith -> {
                        MediaItemUtils.openMediaWith(this@VideoDetailFragment, item)
                    }

                    ViewIds.details -> {
                        MediaInfoFragment.newInstance(item)
                            .show(parentFragmentManager, MediaInfoFragment::class.simpleName)
                    }

                    ViewIds.rename -> {
                        context?.let { context ->
                            DialogHelper.showRenameDialog(context, item) { newName, newPath ->
                                renameItem(item, newName, newPath)
                            }
                        }
                    }

                    ViewIds.mediaInfo -> {
                        activity?.let { activity ->
                            MediaItemUtils.showMediaInfoDialog(activity, item)
                        }
                    }
                }
            }
            // Always false, so the click is reported as not consumed whether or not an id matched.
            false
        }

    override fun setupView(view: View) {
        toolbar = view.findViewById(ViewIds.toolbar)
        // Passing 0, 0 clears the transition animation before going back.
        toolbar.setNavigationOnClickListener {
            activity?.overridePendingTransition(0, 0)
            activity?.onBackPressed()
        }
        // The gift switch is bound only on tablets and only when gifts are not disabled; the cast
        // means the menu item's action view must be a GiftSwitchView.
        if (DeviceUtils.isTablet(toolbar.context) && !AppUtils.isGiftDisabled()) {
            activity?.let {
                val item = toolbar.menu.findItem(ViewIds.giftSwitch)
                val giftView = item.actionView as GiftSwitchView
                giftView.bind(viewLifecycleOwner)
                AppUtils.bindGiftMenuItem(it, item, giftView)
            }
        }

        titleView = view.findViewById(ViewIds.title)
        subTitleView = view.findViewById(ViewIds.subTitle)
        bottomControlBar = view.findViewById(ViewIds.bottomControlBar)
        bottomControlBar.mCallback = controlCallback

        playButton = view.findViewById(ViewIds.playButton)
        // A selected button means playing: a click on a selected button pauses and marks the pause
        // as made by the user, otherwise it starts playback; the flag is flipped only when a
        // current detail fragment exists.
        playButton.setOnClickListener {
            currentDetailFragment?.let { fragment ->
                val selected = it.isSelected
                if (selected){
                    fragment.pauseVideo()
                    userPaused = true
                }else{
                    fragment.startVideo()
                    userPaused = false
                }
                it.isSelected = !selected
            }

        }

        videoProgressLayout = view.findViewById(ViewIds.videoProgressLayout)
        totalTimeView = view.findViewById(ViewIds.videoTotalTime)
        currentTimeView = view.findViewById(ViewIds.videoCurrentTime)
    }

    /**
     * Only the elapsed label changes here; the total label is set once per item in
     * onDetailItemChanged.
     */
    override fun onProgressUpdated(contentProgress: Long, totalDuration: Long) {
        currentTimeView.text =
            TimeFormatter.formatDuration(contentProgress)
    }

    /**
     * Resets the elapsed label to a formatted zero and marks playback as paused, so a pending
     * auto-hide is skipped.
     */
    override fun onVideoPaused() {
        super.onVideoPaused()
        userPaused = true
        playButton.isSelected = false
        currentTimeView.text =
            TimeFormatter.formatDuration(0L)
    }

    override fun onVideoStarted() {
        playButton.isSelected = true
        userPaused = false
        if (!fullScreen) {
            // Hide the controls automatically after two seconds of playback
            playButton.postDelayed({
                if (!fullScreen){
                    // Checked again when the delayed task runs, because the user may pause, or
                    // full screen may change, during the 2000 ms wait; onToggle runs only if
                    // playback is still going and the view is not full screen.
                    if (userPaused || isPaused || isFullScreen) return@postDelayed
                    pagerCallback.onToggle()
                }
            }, 2000)
        }
    }

    override fun hasEnterAnimation() = false

    override fun getContentContainer(): ViewGroup = bottomControlBar

    /**
     * Shows the full duration as the elapsed time once playback reaches the end.
     */
    override fun onPlayEnded() {
        super.onPlayEnded()
        currentTimeView.text =
            TimeFormatter.formatDuration(totalDuration)
    }

    override fun getToolbarLayout(): ViewGroup = toolbar

    override fun hasDismissLayout() = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results act: code 2 deletes the current item on Android 11 or later, and
        // code 3 finishes a rename with the name and path stored by renameItem. Both use
        // currentDetailItem at the time of the result, not the item that started the request.
        if (resultCode == Activity.RESULT_OK) {
            currentDetailItem?.let { mediaItem ->
                if (requestCode == 2) {
                    // 删除
                    if (CommonUtils.isAndroid11OrLater()) {
                        viewModel.deleteMediaItems(listOf(mediaItem))
                    }
                } else if (requestCode == 3) {
                    // 重命名
                    viewModel.renameMediaItem(
                        mediaItem,
                        newItemName,
                        newItemPath,
                        itemChangeListener
                    )
                }
            }
        }
    }

    /**
     * Records the state for the auto-hide check and hides the play button and progress row in full
     * screen; for non-video items, visibility stays as onDetailItemChanged set it.
     */
    override fun applyFullScreen(isFullScreen: Boolean) {
        super.applyFullScreen(isFullScreen)
        this.isFullScreen = isFullScreen
        currentDetailItem?.let { item ->
            if (item is VideoItem) {
                playButton.visibility = if (isFullScreen) View.GONE else View.VISIBLE
                videoProgressLayout.visibility = if (isFullScreen) View.GONE else View.VISIBLE
            }
        }
    }

    override fun getLayoutResId() = LayoutIds.fragmentVideoDetail

    /**
     * On Android 11 or later the rename waits for write consent under request code 3 and finishes
     * in onActivityResult; earlier versions rename at once.
     */
    private fun renameItem(
        mediaItem: MediaItem,
        newName: String,
        newPath: String
    ) {
        val mediaItems = listOf(mediaItem)
        if (CommonUtils.isAndroid11OrLater()) {
            newItemName = newName
            newItemPath = newPath
            MediaItemUtils.requestWriteMedia(this, mediaItems, 3)
        } else {
            viewModel.renameMediaItem(mediaItem, newName, newPath, itemChangeListener)
        }
    }

    /**
     * Mirrors renameItem: request code 2 asks for delete consent on Android 11 or later, and older
     * versions delete directly. Does nothing when no item is shown.
     */
    fun deleteCurrentItem() {
        currentDetailItem?.let {
            val mediaItems = listOf(it)
            if (CommonUtils.isAndroid11OrLater()) {
                MediaItemUtils.requestDeleteMedia(this, mediaItems, 2)
            } else {
                viewModel.deleteMediaItems(mediaItems)
            }
        }
    }

    /**
     * Controls appear only when asked for and the inherited fullScreen flag is off; every other
     * case hides them. Example: visible set to true while in full screen still hides them.
     */
    fun setVideoControlsVisible(visible: Boolean) {
        if (visible && !fullScreen) {
            playButton.visibility = View.VISIBLE
            videoProgressLayout.visibility = View.VISIBLE
        } else {
            playButton.visibility = View.GONE
            videoProgressLayout.visibility = View.GONE
        }
    }

    /**
     * Sets userPaused to true and isFullScreen to false for each new item, so a delayed hide
     * queued for the previous item is skipped. A null item leaves the labels and controls
     * unchanged.
     */
    override fun onDetailItemChanged(item: MediaItem?) {
        userPaused = true
        isFullScreen = false
        item?.let {
            // Posted to the title view's queue, so the titles update on a later UI pass than the
            // control visibility set below.
            titleView.post {
                titleView.text = it.getTitle()
                subTitleView.text =
                    TimeFormatter.formatTimestamp(it.getTimestamp())
            }
            val isVideoItem = it is VideoItem
            setVideoControlsVisible(isVideoItem)
            if (isVideoItem) {
                totalDuration = (it as VideoItem).getDuration()
                // A new video starts with the button unselected, shown as not playing, and the
                // total label is taken from the item's duration.
                playButton.isSelected = false
                totalTimeView.text =
                    TimeFormatter.formatDuration(totalDuration)
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments bundle.
         */
        fun newInstance() = VideoDetailFragment()
    }
}
