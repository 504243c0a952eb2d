/*
 * Shows a paged detail view in which media items can be picked. Items, the current page and, for
 * multi-select, the selected list all come from DetailDataStore observers. The check button posts
 * a MediaSelectionEvent with 0 when an item is added and 1 when it is removed; in single-select
 * mode it posts once and closes the activity. The top bar shows the selected count. The check
 * button is hidden for items that fail the minimum video duration. Play and sound controls appear
 * only for videos, and a status bar spacer is added when the fragment is opened in full-screen
 * mode.
 */
package com.fenvaro.photos.gallery.simple.ui.detail

import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.AttrRes
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.MusicListState
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.widget.video.PlayerController
import event.SelectedChangedEvent
import event.MinVideoDurationEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.permission.ResourceStrings
import app.gallery.ui.MediaItemUtils
import detail.DetailDataStore
import util.EventBusHelper
import util.ColorResolver
import util.SelectLimitHint
import app.viewer.AbstractDetailFragment

class MediaDetailFragment : AbstractDetailFragment(), View.OnClickListener {
    private lateinit var topBar: ViewGroup
    private lateinit var titleView: TextView
    private lateinit var checkButton: ImageView
    private lateinit var backButton: ImageView
    private lateinit var playButton: AppCompatImageView
    private var playIcon: ImageView? = null

    /**
     * Passed straight to setMuted, so true keeps the player muted; the sound icon is selected when
     * this is false.
     */
    private var isSoundOn = true
    private var videoPlayer: PlayerController? = null

    /**
     * 1 means single pick and -1 means no limit in onClick. It is set on the instance by
     * newInstance rather than in arguments, so after recreation it only comes back through
     * restoreState.
     */
    private var maxSelectCount: Int = 0

    /**
     * 是否为全面屏，全面屏下需要特殊处理
     */
    private var isFullScreen: Boolean = false
    private var contentView: ViewGroup? = null
    private var statusBarSpace: View? = null
    private lateinit var toolbarTopView: View
    private lateinit var topView: ViewGroup

    /**
     * A value of 0 or less turns the duration filter in updateCheckState off. It is read from
     * arguments and later replaced by MinVideoDurationEvent.
     */
    private var minVideoDuration = 0L

    /**
     * Local copy of the selected list, used in multi-select mode. onClick edits it in place, and
     * applySelectedList replaces it whenever the store emits.
     */
    private val selectedItems = mutableListOf<MediaItem>()

    // Cleared once the fragment is restored from a saved state
    private var isSelectable = true

    override fun getLayoutResId(): Int = LayoutIds.fragmentSelectDetail
    override fun getContentContainer(): ViewGroup = topView

    /**
     * False when no page is current.
     */
    private val isItemSelected: Boolean
        get() = currentDetailItem?.let { selectedItems.contains(it) } ?: false

    /**
     * Reads the key written by onSaveInstanceState, which is prefixed with the class simple name.
     * Any saved state also turns off the enter animation.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            maxSelectCount =
                getInt("${this@MediaDetailFragment::class.java.simpleName}key-max-select-count")

            isSelectable = false
        }
    }

    companion object {
        fun newInstance(
            maxSelectCount: Int = 9,
            arguments: Bundle? = null
        ): MediaDetailFragment {
            val fragment = MediaDetailFragment()
            fragment.maxSelectCount = maxSelectCount
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun isMediaLoading(): Boolean = true

    override fun hasDismissLayout(): Boolean = true

    /**
     * Only a fresh fragment animates in; a restored one has isSelectable cleared by restoreState.
     */
    override fun hasEnterAnimation(): Boolean = isSelectable

    /**
     * Works only in full-screen mode, where setupView has already looked up contentView. It moves
     * contentView down by the status bar height and stops it using fitsSystemWindows. It then adds
     * a coloured view of that height to fill the gap. If the params are not ConstraintLayout
     * params, the old params are reassigned unchanged.
     */
    private fun addStatusBarSpace(view: View) {
        if (isFullScreen) {
            val context = view.context
            val statusBarHeight = ColorResolver.statusBarHeight(context)
            contentView?.layoutParams = (contentView?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topMargin = statusBarHeight
            } ?: contentView?.layoutParams
            contentView?.fitsSystemWindows = false
            val statusBarSpace = View(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    statusBarHeight
                )
                setBackgroundColor(
                    ColorResolver.getAttrColor(
                        context,
                        AttrRes.statusBarColor
                    )
                )
            }
            (view as? ViewGroup)?.addView(statusBarSpace)
            this.statusBarSpace = statusBarSpace
        }
    }

    override fun onVideoStarted() {
        super.onVideoStarted()
        // The play button's selected state mirrors playback, and its click handler reads that
        // state back.
        playButton.isSelected = true
    }

    override fun onVideoPaused() {
        super.onVideoPaused()
        playButton.isSelected = false
    }

    private fun setPlayVisible(visible: Boolean) {
        // In immersive mode both controls stay hidden whatever the item type is.
        if (visible && !isImmersive) {
            playButton.visibility = View.VISIBLE
            playIcon?.visibility = View.VISIBLE
        } else {
            playButton.visibility = View.GONE
            playIcon?.visibility = View.GONE
        }
    }

    /**
     * Hides the chrome while a dismiss drag is in progress; onDismissCancelled puts it back.
     */
    override fun onDragging() {
        if (!isImmersive) {
            topBar.visibility = View.GONE
            playButton.visibility = View.GONE
            playIcon?.visibility = View.GONE
        }
    }

    override fun setupView(view: View) {
        backButton = view.findViewById(ViewIds.detailBack)
        backButton.setOnClickListener(this)

        topBar = view.findViewById(ViewIds.detailTopBar)
        topBar.setOnClickListener(this)
        checkButton = view.findViewById(ViewIds.detailCheck)
        checkButton.setOnClickListener(this)
        // Single-select swaps the check icon and never observes the selected list, so the title
        // and selectedItems stay empty in that mode.
        if (maxSelectCount == 1) {
            checkButton.setImageResource(MusicListState.singleSelectCheck)
        }

        titleView = view.findViewById<TextView>(ViewIds.detailTitle)
        if (maxSelectCount != 1) {
            DetailDataStore.getSelectedList().observe(viewLifecycleOwner, ::applySelectedList)
        }

        playButton = view.findViewById(ViewIds.detailPlay)
        playButton.setOnClickListener {
            // Does nothing when no page fragment is current. Otherwise the button's selected flag
            // decides whether to pause or play, and is then flipped.
            currentDetailFragment?.let { fragment ->
                val selected = it.isSelected
                if (selected) fragment.pauseVideo() else fragment.playVideo()
                it.isSelected = !selected
            }
        }

        playIcon = view.findViewById(ViewIds.detailSound)
        videoPlayer = PlayerController.obtain(
            view.context.applicationContext
        )?.apply {
            setMuted(isSoundOn)
        }
        playIcon?.setOnClickListener {
            // Audio focus is requested only when sound is turned on while a video is playing;
            // every other toggle abandons focus.
            isSoundOn = !isSoundOn

            it.isSelected = !isSoundOn

            videoPlayer?.setMuted(isSoundOn)
            if (!isSoundOn && videoPlayer?.isPlaying() == true) {
                audioManager?.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            } else {
                audioManager?.abandonAudioFocus(null)
            }
        }
        if (MediaItemUtils.isLandscape(viewPager.context)) {
            viewPager.fitsSystemWindows = true
            view.findViewById<ViewGroup>(ViewIds.detailContainer).fitsSystemWindows = true
        }
        if (isFullScreen) {
            contentView = view.findViewById(ViewIds.detailContent)
        }
        addStatusBarSpace(view)
        topView = view.findViewById(ViewIds.detailTopLayout)
        toolbarTopView = view.findViewById(ViewIds.toolbarTopSpace)
        // Sizes the spacer above the toolbar to the status bar height.
        toolbarTopView.layoutParams = toolbarTopView.layoutParams.also {
            it.height = ColorResolver.statusBarHeight(toolbarTopView.context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the arguments are read, so that maxSelectCount and isSelectable are
        // restored first.
        restoreState(savedInstanceState)
        arguments?.let { bundle ->
            isFullScreen = bundle.getBoolean("key-full-screen")
            minVideoDuration = bundle.getLong("args-min-video-duration")
        }
        EventBusHelper.register(this)
    }

    fun updateCheckState() {
        // For example, with minVideoDuration 3000 a 2000 ms video that is not selected hides the
        // check button. A GIF is also hidden whenever the limit is positive. A selected item
        // always shows it, so it can still be unselected.
        val isSelected = isItemSelected
        currentDetailItem?.let {
            val showVideo = minVideoDuration <= 0
                    || (it is ImageItem && !TextUtils.equals(it.mimeType, "image/gif"))
                    || (it is VideoItem && it.duration >= minVideoDuration)
                    || isSelected
            checkButton.visibility = if (showVideo) View.VISIBLE else View.GONE
        }
        checkButton.isSelected = isSelected
    }

    fun updateTitle() {
        titleView.text = getString(ResourceStrings.selectedCount, selectedItems.size.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.detailBack -> activity?.onBackPressed()
            ViewIds.detailCheck -> {
                // With a limit of 9 and 9 already picked, a new add is refused and a hint is
                // shown. A limit of -1 skips this check, and removal is always allowed.
                when (maxSelectCount) {
                    1 -> {
                        currentDetailItem?.let {
                            EventBus.getDefault().post(SelectedChangedEvent(0, it))
                        }
                        activity?.finish()
                    }
                    else -> {
                        currentDetailItem?.let {
                            if (isItemSelected) {
                                selectedItems.remove(it)
                                EventBus.getDefault().post(SelectedChangedEvent(1, it))
                            } else {
                                if (selectedItems.size >= maxSelectCount && maxSelectCount != -1) {
                                    context?.let { it1 ->
                                        SelectLimitHint.show(
                                            it1, maxSelectCount
                                        )
                                    }
                                } else {
                                    selectedItems.add(it)
                                    EventBus.getDefault().post(SelectedChangedEvent(0, it))
                                }
                            }

                            // Refreshes the check button and the count even when the add was
                            // refused.
                            updateCheckState()
                            updateTitle()
                        }
                    }
                }
            }
        }
    }

    private fun applySelectedList(list: List<MediaItem>?) {
        selectedItems.clear()
        selectedItems.addAll(list.orEmpty())
        updateCheckState()
        updateTitle()
    }

    /**
     * Called when the page changes. A new video starts with the play button unselected, that is,
     * not playing.
     */
    override fun onDetailItemChanged(item: MediaItem?) {
        updateCheckState()
        // 根据是否是视频，显示或者隐藏播放控件
        item?.let {
            setPlayVisible(it is VideoItem)
            if (it is VideoItem){
                playButton.isSelected = false
            }
        }
    }

    override fun observeItems() {
        DetailDataStore.getMediaList().observe(viewLifecycleOwner, ::applyMediaList)

        DetailDataStore.getCurrentPosition().observe(viewLifecycleOwner, ::onPageChanged)
    }

    private fun applyMediaList(list: List<MediaItem>?) {
        // A null or empty list closes the activity. Otherwise the items are replaced and the
        // adapter is fully reset.
        if (list.isNullOrEmpty()) {
            activity?.finish()
        } else {
            items.clear()
            items.addAll(list)
            pagerAdapter.refreshIds()
            pagerAdapter.notifyDataSetChanged()
        }
    }

    private fun onPageChanged(index: Int) {
        // currentIndex is stored even when it is out of range; the pager only moves when the index
        // fits the loaded items.
        currentIndex = index
        if (items.isNotEmpty() && currentIndex in items.indices) {
            viewPager.setCurrentItem(currentIndex, false)
        }
    }

    override fun onDismissCancelled() {
        if (!isImmersive) {
            topBar.visibility = View.VISIBLE
            val item = currentDetailItem
            playButton.visibility = if (item is VideoItem) View.VISIBLE else View.GONE
            playIcon?.visibility = if (item is VideoItem) View.VISIBLE else View.GONE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(
            "${this@MediaDetailFragment::class.java.simpleName}key-max-select-count",
            maxSelectCount
        )
        DetailDataStore.getCurrentPosition().value = currentIndex
    }

    override fun onFullScreenChange(isFullScreen: Boolean) {
        // The parameter is the viewer's new full-screen state, while this.isFullScreen is the mode
        // read from arguments. contentView is toggled only when that mode is on.
        super.onFullScreenChange(isFullScreen)
        val item = currentDetailItem
        if (item != null && item is VideoItem) {
            playButton.visibility = if (isFullScreen) View.GONE else View.VISIBLE
            playIcon?.visibility = if (isFullScreen) View.GONE else View.VISIBLE
        }
        if (this.isFullScreen) {
            contentView?.visibility = if (isFullScreen) View.GONE else View.VISIBLE
        }
    }

    /**
     * Only the stored value changes here; the check button follows the new limit at the next
     * updateCheckState call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectMinVideoDurationChanged(event: MinVideoDurationEvent) {
        minVideoDuration = event.minDuration
    }
}
