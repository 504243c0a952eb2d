/*
 * Shows one media item in the detail viewer: a toolbar with title and date, a bottom action bar, a
 * play button, and a scrollable strip of video thumbnails that also works as a seek bar. Playback
 * callbacks from the base class set the play button, the time labels and the strip's scroll
 * position. Dragging the strip pauses playback and seeks by the scrolled fraction. The paused,
 * touching and wasPlayingOnTouch flags are shared between touch handling, scroll callbacks and
 * playback callbacks. On Android 11 or later, rename and delete go through a system request and
 * finish in onActivityResult with request codes 3 and 2.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.camera

import app.gallery.ui.MediaItemUtils
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ItemActionListener
import app.ui.callback.MediaItemListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.DimenRes
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.ui.DialogHelper
import com.fenvaro.photos.gallery.simple.viewmodel.MediaViewModel
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar
import com.fenvaro.photos.gallery.simple.widget.video.PlayerController
import com.fenvaro.photos.gallery.simple.widget.video.frame.VideoThumbnailView
import gallery.dialog.MediaInfoFragment
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import helper.DeviceUtils
import config.FeatureFlags
import app.preferences.AppPreferences
import promotion.AppUtils
import app.utils.CommonUtils
import media.util.TimeFormatter
import app.viewer.AbstractDetailFragment
import kotlin.math.abs

class VideoDetailFragment : AbstractDetailFragment() {
    private lateinit var toolbar: Toolbar
    private lateinit var title: TextView
    private lateinit var subTitle: TextView
    private lateinit var bottomControlBar: DetailBottomControlBar

    private lateinit var playButton: AppCompatImageView
    private lateinit var videoProgressLayout: ViewGroup
    private lateinit var videoTotalTimeView: TextView
    /**
     * Set from getDuration of the current VideoItem; the strip's scroll fraction is multiplied by
     * it to get the time shown while seeking.
     */
    private var videoDuration = 0L
    /**
     * True from ACTION_DOWN on the thumbnail strip until its scroll goes idle; while true,
     * autoHideControls does nothing.
     */
    private var touching = false
    private lateinit var videoCurrentTimeView: TextView
    private lateinit var videoThumbView: VideoThumbnailView
    private lateinit var videoTimeLayout: View
    /**
     * Copied from paused on ACTION_DOWN, so it records whether playback was already paused when
     * the drag began; the idle scroll handler resumes only when it is false.
     */
    private var wasPlayingOnTouch = false
    /**
     * Pixel width of all thumbnail items, used as the denominator of the scroll fraction; set in
     * onDetailItemChanged and again whenever the strip reports a new item width.
     */
    private var totalThumbWidth = 0
    /**
     * Pending rename target kept while the Android 11+ system write request is open and read back
     * for request code 3; lateinit, so it holds a value only after a rename has started or state
     * was restored.
     */
    private lateinit var newItemName: String
    private lateinit var newItemPath: String

    /**
     * True whenever playback is not running; the play button, strip touches and playback callbacks
     * all write it.
     */
    private var paused = false
    /**
     * Cleared when a new item is shown and set in applyFullScreen; autoHideControls toggles only
     * while it is still false.
     */
    private var ready: Boolean = false

    private lateinit var sharedPrefs: AppPreferences

    private val mediaViewModel by activityViewModels<MediaViewModel>()

    override fun getLayoutResId(): Int {
        return LayoutIds.videoDetail
    }

    /**
     * Acts on the currently shown item and does nothing when there is none; every choice returns
     * false.
     */
    private val menuItemListener = PopupMenu.OnMenuItemClickListener {
        currentDetailItem?.let { mediaItem: MediaItem ->
            when (it?.itemId) {
                ViewIds.viewLowerY -> {
                    MediaItemUtils.openMediaWith(this, mediaItem)
                }
                ViewIds.viewLowerU -> {
                    MediaInfoFragment.newInstance(mediaItem)
                        .show(childFragmentManager, MediaInfoFragment::class.simpleName)
                }
                ViewIds.viewLowerW -> {
                    context?.let { ctx ->
                        DialogHelper.showRenameDialog(ctx, mediaItem) { newName, newPath ->
                            renameItem(mediaItem, newName, newPath)
                        }
                    }
                }
                ViewIds.viewLowerV -> {
                    activity?.let { activity ->
                        MediaItemUtils.showMediaInfoDialog(activity, mediaItem)
                    }
                }
            }
        }
        return@OnMenuItemClickListener false
    }

    /**
     * Below Android 11 the rename goes straight to the view model. From 11 on, the name and path
     * are stored first because the result arrives later in onActivityResult, possibly after
     * recreation, which is why onSaveInstanceState also saves them.
     */
    private fun renameItem(item: MediaItem, newName: String, newPath: String) {
        val mediaItems = listOf(item)

        if (CommonUtils.isAndroid11OrLater()) {
            this.newItemName = newName
            this.newItemPath = newPath
            // Finished in onActivityResult with request code 3
            MediaItemUtils.requestWriteMedia(this, mediaItems, 3)
        } else {
            viewModel.renameMediaItem(item, newName, newPath, mediaItemListener)
        }
    }

    private val mediaItemListener = object : MediaItemListener {
        override fun onItemUpdated(newItem: MediaItem) {
            // Only an item with the same media id is updated, so a rename result for an item the
            // user has paged away from leaves the shown item unchanged.
            currentDetailItem?.takeIf { it.getMediaId() == newItem.getMediaId() }?.apply {
                setDisplayName(newItem.getDisplayName())
                setPath(newItem.getPath())
            }
        }
    }

    override fun setupView(view: View) {
        toolbar = view.findViewById(ViewIds.viewLowerP)
        toolbar.setNavigationOnClickListener { onBackClick(it) }
        // The gift menu item is wired only on tablets when gifts are not disabled; its visibility
        // then follows the feature flag.
        if (DeviceUtils.isTablet(toolbar.context) && !AppUtils.isGiftDisabled()) {
            activity?.let {
                val item = toolbar.menu.findItem(ViewIds.viewLowerQ0)
                val giftView = item.actionView as GiftSwitchView
                giftView.bind(viewLifecycleOwner)
                AppUtils.bindGiftMenuItem(it, item, giftView)
                item.isVisible = FeatureFlags.isGiftEnabled()
            }
        }
        title = view.findViewById(ViewIds.viewLowerN1)
        subTitle = view.findViewById(ViewIds.viewLowerM1)
        bottomControlBar = view.findViewById(ViewIds.viewLowerN)
        bottomControlBar.mCallback = itemActionListener
        playButton = view.findViewById(ViewIds.viewLowerO)
        playButton.setOnClickListener { onPlayClick(it) }
        videoProgressLayout = view.findViewById(ViewIds.viewLowerQ1)
        videoTotalTimeView = view.findViewById(ViewIds.viewLowerR1)
        videoCurrentTimeView = view.findViewById(ViewIds.viewLowerP1)
        videoThumbView = view.findViewById(ViewIds.viewLowerT1)
        videoTimeLayout = view.findViewById(ViewIds.viewLowerU1)
        setupThumbnailView(videoThumbView)
        muteButton = view.findViewById(ViewIds.viewA)
        // Selected means sound on, the inverse of muted; onMuteClick keeps the same relation.
        muteButton.isSelected = !muted
        // The player gets the stored mute state here, before any playback is started from this
        // screen.
        val player = PlayerController.obtain(muteButton.context)
        player.setMuted(muted)
        muteButton.setOnClickListener { onMuteClick(player, it) }
    }

    /**
     * Flips and persists the mute state. Audio focus is requested only when unmuting while
     * playing; every other case abandons it.
     */
    private fun onMuteClick(player: PlayerController, view: View) {
        muted = !muted
        muteButton.isSelected = !muted
        sharedPrefs.setVideoPlayMuted(muted)
        player.setMuted(muted)
        if (!muted && player.isPlaying()) {
            audioManager?.requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        } else {
            audioManager?.abandonAudioFocus(null)
        }
    }

    private var muted: Boolean = false
    private lateinit var muteButton: AppCompatImageView

    private fun setupThumbnailView(frameView: VideoThumbnailView) {
        // Recomputes the full strip width whenever the item width changes, keeping seek fractions
        // in step with the layout.
        frameView.mItemWidthChangeListener = object :
            VideoThumbnailView.ItemWidthListener {
            override fun onItemWidthChanged(thumbnailCount: Int, itemWidth: Int) {
                totalThumbWidth = itemWidth * thumbnailCount
            }
        }
        frameView.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Captured before paused is forced to true a few lines below, so it holds the
                    // state from before the touch.
                    wasPlayingOnTouch = paused
                    videoTimeLayout.visibility = View.VISIBLE
                    currentDetailFragment?.pauseVideo()
                    playButton.isSelected = false
                    touching = true
                    paused = true
                }

                MotionEvent.ACTION_UP -> {
                    // The time label stays visible for one second after the finger lifts.
                    videoTimeLayout.postDelayed({
                        hideVideoTimeLayout()
                    }, 1000)
                }
            }
            // Returning false lets the RecyclerView still receive the event and scroll.
            return@setOnTouchListener false
        }
        frameView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When the drag ends, touching is cleared. If playback had been running before the
                // touch, it resumes after 400 ms.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    touching = false
                    if (paused && !wasPlayingOnTouch) {
                        // 如果并不是原本的状态是 pause，则在停止滚动时重新播放视频
                        videoTimeLayout.postDelayed({
                            resumeVideo()
                        }, 400)
                    }
                }
            }

            // Makes the same stopVideo call the play branch of onPlayClick uses, then marks
            // playback as running. Setting wasPlayingOnTouch to true stops a later idle event from
            // resuming again.
            private fun resumeVideo() {
                currentDetailFragment?.stopVideo()
                playButton.isSelected = true
                paused = false
                wasPlayingOnTouch = true
            }

            // Converts the strip's scroll position into a fraction. Item 0 counts as half a screen
            // wide, so for position p ≥ 1 the offset is (p−1)·itemWidth + halfWidth + |left|.
            // Example: halfWidth 540, itemWidth 100, p 3 and left −30 give offset 770; with
            // totalThumbWidth 2000 the fraction is 0.385, and a 60000 duration shows 23100. The
            // seek runs only while paused, so scrolls driven by onProgressUpdated during playback
            // do not seek back.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val itemView = layoutManager.findViewByPosition(firstVisibleItemPosition)
                var offset = 0
                if (null != itemView) {
                    if (firstVisibleItemPosition < 1) {
                        offset = abs(itemView.left)
                    } else {
                        val halfWidth = videoThumbView.mHalfScreenWidth
                        val width =
                            (firstVisibleItemPosition - 1) * videoThumbView.mItemWidth + halfWidth
                        offset = width + abs(itemView.left)
                    }
                }
                val percent = offset * 1.0f / totalThumbWidth
                if (paused) {
                    currentDetailFragment?.showVideoAtVolume(percent)
                    videoCurrentTimeView.text =
                        TimeFormatter.formatDuration((videoDuration * percent).toLong())
                }
            }
        })
    }

    private fun hideVideoTimeLayout() {
        videoTimeLayout.visibility = View.GONE
    }

    /**
     * Returns the activity-scoped view model, shared with other fragments of the same activity.
     */
    private val viewModel: MediaViewModel
        get() {
            return mediaViewModel
        }

    private val itemActionListener = object : ItemActionListener {
        // Opens the camera-video popup menu anchored on the clicked view, themed from the
        // activity.
        override fun onViewClick(view: View) {
            activity?.let {
                val popup = PopupMenu(MediaItemUtils.createGalleryTheme(it), view)
                popup.inflate(com.fenvaro.photos.gallery.simple.R.menu.gallery_popup_menu_camera_video)
                popup.setOnMenuItemClickListener(menuItemListener)
                popup.show()
            }
        }

        // Shares the current item's uri with its mime type.
        override fun onDismiss() {
            context?.let { ctx ->
                currentDetailItem?.let { item ->
                    val uri: Uri = item.getUri(ctx)
                    MediaItemUtils.shareUri(this@VideoDetailFragment, uri, item.getMimeType())
                }
            }
        }

        override fun onRefresh() {
            currentDetailItem?.let {
                MediaItemUtils.requestOpenMedia(this@VideoDetailFragment, it)
            }
        }

        // Deletes only after the user confirms the dialog.
        override fun onSelectionStart() {
            context?.let { ctx ->
                DialogHelper.showDeleteDialog(ctx, false) {
                    deleteCurrentItem()
                }
            }
        }
    }

    /**
     * Mirrors the rename flow: on Android 11+ a system request with code 2, otherwise a direct
     * view model delete.
     */
    private fun deleteCurrentItem() {
        currentDetailItem?.let {
            val mediaItems = listOf(it)
            if (CommonUtils.isAndroid11OrLater()) {
                // Finished in onActivityResult with request code 2
                MediaItemUtils.requestDeleteMedia(this@VideoDetailFragment, mediaItems, 2)
            } else {
                viewModel.deleteMediaItems(mediaItems)
            }
        }
    }

    private fun onBackClick(view: View) {
        // Passing zeros to overridePendingTransition before going back suppresses the transition
        // animation.
        activity?.overridePendingTransition(0, 0)
        activity?.onBackPressed()
    }

    /**
     * A selected button means playing. When selected, playback pauses; otherwise stopVideo is
     * called and playback is marked running. The selection is flipped afterwards.
     */
    private fun onPlayClick(view: View) {
        currentDetailFragment?.let {
            val playing = view.isSelected
            if (playing) {
                it.pauseVideo()
                paused = true
            } else {
                it.stopVideo()
                paused = false
            }
            view.isSelected = !playing
        }
    }

    /**
     * These overrides hand the top toolbar and bottom control bar to the base class.
     */
    override fun getContentContainer(): ViewGroup {
        return toolbar
    }

    override fun getToolbarLayout(): ViewGroup? {
        return bottomControlBar
    }

    override fun hasDismissLayout(): Boolean {
        return false
    }

    /**
     * Resets state for the newly shown page: paused true, ready false. The title is set in a post
     * on the title view. Frame count is half the duration in whole seconds, capped at 20 with a
     * minimum of 1. Examples: 45000 gives 22, so 20; 9000 gives 4; 1500 gives 0, so 1. The strip
     * width starts as frameCount times the current item width until the strip reports its own.
     */
    override fun onDetailItemChanged(detailItem: MediaItem?) {
        paused = true
        ready = false
        detailItem?.let { item ->
            title.post { showItemInfo(item) }
            val showControl = item is VideoItem
            setPlayControlsVisible(show = showControl)
            if (showControl) {
                item.apply {
                    videoDuration = this.getDuration()
                    this@VideoDetailFragment.playButton.isSelected = false
                    videoTotalTimeView.text = TimeFormatter.formatDuration(videoDuration)
                    videoCurrentTimeView.text = TimeFormatter.formatDuration(0)
                }
                // One thumbnail per two seconds of video, at most 20
                val frameCount =
                    if (videoDuration / 1000 / 2 >= 20) 20 else if (videoDuration / 1000 / 2 > 0) (videoDuration / 1000 / 2).toInt() else 1
                totalThumbWidth = frameCount * videoThumbView.mItemWidth

                item.getMediaStoreUri()?.let {
                    videoThumbView.loadThumbnails(it, 0, videoDuration * 1000, frameCount)
                }
            }
        }
    }

    /**
     * Marks the screen ready; for videos, the play controls are hidden in full screen and shown
     * otherwise.
     */
    override fun applyFullScreen(full: Boolean) {
        super.applyFullScreen(full)
        ready = true
        currentDetailItem?.takeIf { it is VideoItem }?.apply {
            this@VideoDetailFragment.run {
                playButton.visibility = if (full) View.GONE else View.VISIBLE
                videoProgressLayout.visibility = if (full) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Controls show only for videos and only outside full screen.
     */
    private fun setPlayControlsVisible(show: Boolean) {
        if (show && !fullScreen) {
            playButton.visibility = View.VISIBLE
            videoProgressLayout.visibility = View.VISIBLE
        } else {
            playButton.visibility = View.GONE
            videoProgressLayout.visibility = View.GONE
        }
    }

    /**
     * Two seconds after start, autoHideControls may toggle the viewer chrome if nothing has
     * changed the flags it checks.
     */
    override fun onVideoStarted() {
        playButton.isSelected = true
        paused = false
        if (!fullScreen) {
            playButton.postDelayed({
                autoHideControls()
            }, 2000)
        }
    }

    override fun onPlayEnded() {
        super.onPlayEnded()
        videoCurrentTimeView.text = TimeFormatter.formatDuration(videoDuration)
    }

    /**
     * Besides marking paused, resets the time label and the strip to the start.
     */
    override fun onVideoPaused() {
        super.onVideoPaused()
        paused = true
        playButton.isSelected = false
        videoCurrentTimeView.text = TimeFormatter.formatDuration(0)
        videoThumbView.scrollToPosition(0)
    }

    override fun onVideoStopped() {
        super.onVideoStopped()
        playButton.isSelected = false
        paused = true
    }

    /**
     * Inverse of the mapping in onScrolled. Example: total 60000, totalThumbWidth 2000, halfScreen
     * 540, itemWidth 100. At 15000, scrollWidth is 500, giving position 0 and offset 500. At
     * 30000, scrollWidth is 1000: (1000−540)/100 = 4.6, so position 5 and offset 60. The negative
     * offset shifts that item left, and onScrolled maps it back to 1000.
     */
    override fun onProgressUpdated(currentTime: Long, total: Long) {
        videoCurrentTimeView.text = TimeFormatter.formatDuration(currentTime)
        val lm = videoThumbView.layoutManager as LinearLayoutManager

        val scrollWidth: Float = (totalThumbWidth) * (currentTime * 1.0f / total)
        val firstVisibleItemPos: Int
        val offset: Int
        if (scrollWidth <= videoThumbView.mHalfScreenWidth) {
            firstVisibleItemPos = 0
            offset = scrollWidth.toInt()
        } else {
            firstVisibleItemPos = ((scrollWidth - videoThumbView.mHalfScreenWidth) / videoThumbView.mItemWidth).toInt() + 1
            offset = ((scrollWidth - videoThumbView.mHalfScreenWidth) % videoThumbView.mItemWidth).toInt()
        }
        lm.scrollToPositionWithOffset(firstVisibleItemPos, -offset)
    }

    private fun showItemInfo(detailItem: MediaItem) {
        val title = detailItem.getTitle()
        // A null title falls back to a title formatted from the date taken.
        this.title.text = title ?: TimeFormatter.formatTitle(detailItem.getDateTaken())
        this.subTitle.text = TimeFormatter.formatDateTime(detailItem.getDateTaken())
    }

    private fun autoHideControls(){
        // Toggles only while the controls are visible, playing, untouched and before
        // applyFullScreen has set ready.
        if (!fullScreen && !paused && !touching && !ready) {
            pagerCallback.onToggle()
        }
    }

    override fun hasEnterAnimation(): Boolean {
        return false
    }

    companion object {
        fun newInstance(): VideoDetailFragment {
            return VideoDetailFragment()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on RESULT_OK and uses whichever item is current when the result arrives.
        if (resultCode == Activity.RESULT_OK) {
            currentDetailItem?.let { item ->
                when (requestCode) {
                    // Delete request
                    2 -> {
                        if (CommonUtils.isAndroid11OrLater()) {
                            // Request code 2 deletes the item once the system request succeeds.
                            viewModel.deleteMediaItems(listOf(item))
                        }
                    }

                    // Rename request
                    3 -> {
                        // Request code 3 renames using the name and path stored before the
                        // request.
                        viewModel.renameMediaItem(item, newItemName, newItemPath, mediaItemListener)
                    }
                }
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves only when both fields are set, since reading an unset lateinit property throws.
        if (::newItemName.isInitialized && ::newItemPath.isInitialized) {
            outState.putString("newItemName", newItemName)
            outState.putString("newItemPath", newItemPath)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restores each value only if it is present in the bundle.
        savedInstanceState?.getString("newItemName")?.let { newItemName = it }
        savedInstanceState?.getString("newItemPath")?.let { newItemPath = it }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Preferences and the mute state are loaded here because onAttach runs before setupView,
        // which reads muted.
        sharedPrefs = AppPreferences.obtain(context)
        muted = sharedPrefs.isVideoPlayMuted()
    }
}
