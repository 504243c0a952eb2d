/*
 * Hosts a media picker screen that fills a fixed row of slots, one per requested minimum video
 * duration, and returns the chosen media to the calling activity. Launch arguments set the
 * media-type filter and the slots. A child SelectMediaFragment shows the grid, and a sliding album
 * card with type tabs changes what that child lists. Picks and removals arrive as EventBus events
 * that write into the shared selectedItems slot list, which is mirrored to GalleryViewModel2 and
 * drives the next button. Once every slot holds media, the next button packs their URIs, paths and
 * MIME types into the result Intent.
 */
package com.fenvaro.photos.gallery.simple.ui.select.fragment

import album.AlbumAdapter
import album.AlbumListAdapter as AlbumAdapterImpl
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.AttrRes
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.viewmodel.BaseGalleryViewModel
import com.fenvaro.photos.gallery.simple.viewmodel.GalleryViewModel2
import com.google.android.material.tabs.TabLayout
import app.utils.CommonUtils
import media.util.TimeFormatter
import event.SelectAlbumEvent as AlbumRecentEvent
import event.SelectedChangedEvent as MediaSelectEvent
import event.MinVideoDurationEvent
import app.gallery.ui.addFragment
import app.gallery.ui.forEachFragment
import app.gallery.ui.setAnimationsEnabled
import com.fenvaro.photos.gallery.simple.ui.select.fragment.SelectFragment.Companion.animationEnabled
import app.ui.callback.ItemSelectionListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.permission.ResourceStrings
import app.ui.gallery.MediaSelectAdapter
import gallery.selection.SelectedItem
import app.settings.Toggle
import color.ColorResolver
import util.EventBusHelper
import util.PermissionChecker as PermissionHelper

class SelectMediaFragment3 : Fragment(), View.OnClickListener {
    companion object {
        fun newInstance(args: Bundle?): SelectMediaFragment3 {
            val fragment = SelectMediaFragment3()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to the activity, so these view models are shared with the child fragment and any
     * other fragment in the same activity.
     */
    private val albumViewModel: BaseGalleryViewModel
            by activityViewModels()
    private val selectViewModel: GalleryViewModel2
            by activityViewModels()

    private lateinit var selectListFragment: SelectMediaFragment
    private lateinit var albumAdapter: AlbumAdapter

    /**
     * Null until an album is tapped or a recent-album event arrives, so the child is first created
     * with no album.
     */
    private var currentAlbum: AlbumItem? = null
    private var containCameraButton: Boolean = false
    private var contain4KVideo: Boolean = true
    /**
     * Filter codes are 1, 2 and 4, mapped from the image, video and audio tabs in onTabSelected.
     */
    private var mediaTypeFilter: Int = 1
    private var mediaType: Int = 1
    private var firstLoad: Boolean = true
    private var videoTimeCount: Int = 1

    // 是否全屏
    private var fullScreen: Boolean = false

    private var maxSelectCount: Int = 9
    private var selectedVideoTimes: LongArray = longArrayOf()
    /**
     * Set false on every frame of the slide animation and true on its final frame; clicks on the
     * mask and toggle are ignored while it is false.
     */
    private var cardAnimationDone = true
    private lateinit var albumCard: ViewGroup
    private lateinit var albumCardMask: View
    private lateinit var upDownImage: ImageView
    private lateinit var upDownLayout: ViewGroup
    private lateinit var popupText: TextView
    private lateinit var multiNextButton: ImageView
    private lateinit var multiTips: TextView
    private lateinit var lottieAnimator: LottieAnimationView
    private lateinit var selectedAdapter: MediaSelectAdapter
    private lateinit var selectedLayoutManager: LinearLayoutManager
    /**
     * One slot per entry of selectedVideoTimes; a slot is filled when its mediaItem is non-null.
     * The same list instance is given to MediaSelectAdapter, so changes here show up in the
     * adapter.
     */
    private val selectedItems = mutableListOf<SelectedItem>()
    private lateinit var tipsNeedMorePermission: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            contain4KVideo = it.getBoolean("args-contain-video-4K")
            fullScreen = it.getBoolean("key-full-screen")
            containCameraButton = it.getBoolean("args-contain-camera-btn")
            it.getLongArray("key-select-video-times")?.let { ts ->
                selectedVideoTimes = ts
            }
            val type = it.getInt("args-media-type")
            // Any odd type collapses to 1, and mediaTypeFilter then picks the leading tab: 3 gives
            // 3 xor 1 = 2 and 5 gives 4, while 1, 7 or any other odd value gives 1. An even type
            // such as 2 keeps mediaType 2 and filter 2, and no tabs are shown. With no arguments
            // both stay 1.
            mediaType = if ((type and 1) == 1) 1 else type
            mediaTypeFilter = if (mediaType == 1) {
                when {
                    type == 3 || type == 5 -> type xor 1
                    else -> 1
                }
            } else type
        }

        // With durations [3000, 5000] this builds two slots at positions 0 and 1 and caps the
        // selection at 2. With no durations there are no slots, and maxSelectCount stays 9.
        if(selectedVideoTimes.isNotEmpty()){
            videoTimeCount = selectedVideoTimes.size
            maxSelectCount = videoTimeCount
            repeat(videoTimeCount){
                val time = selectedVideoTimes[it]
                val timeStr = TimeFormatter.formatDuration(time)
                selectedItems.add(it, SelectedItem(
                    position = it,
                    minVideoDuration = time,
                    videoTimeStr = timeStr
                ))
            }
            selectViewModel.setSelectedItems(selectedItems)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutIds.selectMediaFragment, container, false)
        bindViews(view)
        // A full-screen launch lets the layout draw under the system bars.
        view.fitsSystemWindows = !fullScreen
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEventBus()
        // On a fresh start the child is created and added. After recreation the fragment manager
        // has already restored it, so only the reference is rebound; skipping this would leave the
        // lateinit unset.
        if (savedInstanceState == null) {
            selectListFragment = SelectMediaFragment.newInstance(
                maxSelectCount,
                contain4KVideo,
                currentAlbum,
                mediaTypeFilter,
                containCameraButton
            )
            if (selectedVideoTimes.isNotEmpty()) {
                // The first slot's duration becomes the child's starting minimum, matching slot 0.
                selectListFragment.setMinVideoDuration(selectedVideoTimes[0], false)
            }
            childFragmentManager.addFragment {
                addSelectListFragment(this)
            }
        } else {
            childFragmentManager.forEachFragment {
                bindSelectListFragment(it)
            }
        }
        selectViewModel.albums.observe(viewLifecycleOwner) { albums ->
            onAlbumListChanged(albums)
        }
        // Called directly with no event so the media count loads once on creation, not only when a
        // Toggle event arrives.
        onMemoryUpdatedEvent(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.backButton -> activity?.finish()
            ViewIds.albumCardMask -> {
                if (cardAnimationDone) {
                    animateAlbumCardToggle(false)
                    upDownImage.isSelected = false
                }
            }

            ViewIds.upDownLayout -> {
                if (cardAnimationDone) {
                    toggleAlbumCard()
                }
                // The first tap on the toggle also stops the hint animation and clears the shared
                // animationEnabled flag, so views bound later skip the hint.
                if (lottieAnimator.isAnimating) {
                    lottieAnimator.cancelAnimation()
                    lottieAnimator.visibility = View.GONE
                    animationEnabled = false
                }
            }

            ViewIds.multiNext -> {
                finishWithResult()
            }

            ViewIds.tipsNeedMorePermission -> {
                albumViewModel.postShowDialog(true)
            }
        }
    }

    private fun bindViews(view: View) {
        view.findViewById<View>(ViewIds.backButton).setOnClickListener(this)
        albumCard = view.findViewById<ViewGroup>(ViewIds.albumCard)
        albumCardMask = view.findViewById<View>(ViewIds.albumCardMask)
        albumCardMask.setOnClickListener(this)
        upDownImage = view.findViewById<ImageView>(ViewIds.upDownImage)
        upDownLayout = view.findViewById<ViewGroup>(ViewIds.upDownLayout)
        upDownLayout.setOnClickListener(this)

        lottieAnimator = view.findViewById<LottieAnimationView>(ViewIds.lottieAnimator)
        // animationEnabled lives in SelectFragment's companion object, so the flag survives beyond
        // this fragment instance.
        if (animationEnabled) {
            lottieAnimator.playAnimation()
        } else {
            lottieAnimator.visibility = View.GONE
        }

        // Media type tabs
        if (mediaType == 1) {
            val tabLayout = view.findViewById<TabLayout>(ViewIds.mediaTypeTabs).apply {
                visibility = View.VISIBLE
            }
            getPriorityMediaTypes(mediaTypeFilter).forEach {
                tabLayout.addTab(
                    tabLayout.newTab().setText(it)
                        .setId(it)
                )
            }
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        mediaTypeFilter = when (it.id) {
                            ResourceStrings.mediaTypeVideo -> 2
                            ResourceStrings.mediaTypeAudio -> 4
                            else -> 1
                        }
                        refreshSelectList()
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }
        popupText = view.findViewById<TextView>(ViewIds.popupText)
        currentAlbum?.let {
            popupText.text = it.getDisplayName(popupText.context)
        }

        multiNextButton = view.findViewById<ImageView>(ViewIds.multiNext)
        multiNextButton.setOnClickListener(this)
        // Starts disabled; refreshNextButton at the end of bindViews sets the real state.
        multiNextButton.isEnabled = false
        multiTips = view.findViewById<TextView>(ViewIds.multiTips)
        val albumListView = view.findViewById<RecyclerView>(ViewIds.albumList)
        albumAdapter = AlbumAdapterImpl(layoutInflater, albumClickListener)
        albumListView.adapter = albumAdapter
        albumListView.layoutManager = LinearLayoutManager(view.context)
        val selectedListView = view.findViewById<RecyclerView>(ViewIds.selectedList)
        selectedLayoutManager = LinearLayoutManager(
            selectedListView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        selectedListView.layoutManager = selectedLayoutManager
        selectedListView.setAnimationsEnabled(false)
        selectedAdapter = MediaSelectAdapter(
            layoutInflater,
            selectedItems,
            selectedClickListener
        )
        selectedListView.adapter = selectedAdapter

        tipsNeedMorePermission = view.findViewById<View>(ViewIds.tipsNeedMorePermission)
        tipsNeedMorePermission.setOnClickListener(this)

        updateMultiTips()
        refreshNextButton()
    }

    /**
     * Puts the starting filter's type first and returns the tab labels in that order. Filter 2
     * gives video, audio, image; any code other than 1, 2 or 4 gives no tabs.
     */
    private fun getPriorityMediaTypes(type: Int): List<Int> {
        return when (type) {
            1 -> {
                listOf(ResourceStrings.mediaTypeImage, ResourceStrings.mediaTypeVideo, ResourceStrings.mediaTypeAudio)
            }

            2 -> {
                listOf(ResourceStrings.mediaTypeVideo, ResourceStrings.mediaTypeAudio, ResourceStrings.mediaTypeImage)
            }

            4 -> {
                listOf(ResourceStrings.mediaTypeAudio, ResourceStrings.mediaTypeVideo, ResourceStrings.mediaTypeImage)
            }

            else -> emptyList()
        }
    }

    private fun updateMultiTips() {
        multiTips.text = getString(ResourceStrings.multiSelectTips, maxSelectCount)
    }

    /**
     * Pushes the slot list to the view model on every call, then enables the next button only when
     * the count of filled slots reaches maxSelectCount. For example, with three slots, two filled
     * keeps it disabled and three enables it. With no slots the count stays 0, so the button stays
     * disabled.
     */
    private fun refreshNextButton() {
        selectViewModel.setSelectedItems(selectedItems)
        var count = 0
        selectedItems.forEach {
            if (it.mediaItem != null) {
                count++
            }
        }
        if (count > 0) {
            if (count >= maxSelectCount) { // 全部选完了
                multiNextButton.isEnabled = true
                multiNextButton.isSelected = true
            } else {
                multiNextButton.isSelected = false
                multiNextButton.isEnabled = false
            }
        } else {
            multiNextButton.isSelected = false
            multiNextButton.isEnabled = false
        }
    }

    /**
     * Collects filled slots in slot order, so the three lists line up index by index. A single
     * pick is also set as the Intent's data URI. Passing 0 to overridePendingTransition drops the
     * exit animation.
     */
    private fun finishWithResult() {
        val uris = arrayListOf<Uri>()
        val paths = arrayListOf<String>()
        val mimeTypes = arrayListOf<String>()
        selectedItems.forEach {
            if (it.mediaItem != null) {
                uris.add(it.mediaItem!!.getUri())
                paths.add(it.mediaItem!!.getPath())
                mimeTypes.add(it.mediaItem!!.getMimeType())
            }
        }
        val data = Intent().apply {
            putParcelableArrayListExtra("key-select-uris", uris)
            putStringArrayListExtra("key-select-paths", paths)
            putStringArrayListExtra("key-select-mime-types", mimeTypes)
            if (uris.size == 1) {
                this.data = uris[0]
            }
        }
        activity?.setResult(Activity.RESULT_OK, data)
        activity?.overridePendingTransition(0, 0)
        activity?.finish()
    }

    private fun registerEventBus() {
        EventBusHelper.register(this)
    }

    private fun unregisterEventBus() {
        EventBusHelper.unregister(this)
    }

    private fun toggleAlbumCard() {
        val isSelect = upDownImage.isSelected
        // The arrow's selected state records whether the card is shown, so it is flipped together
        // with the animation.
        animateAlbumCardToggle(!isSelect)
        upDownImage.isSelected = !isSelect
    }

    /**
     * Runs three 500 ms animators in parallel: the card slides between minus its height and 0, the
     * card fades between 0 and 1, and the mask fades between 0 and 0.9. Visibility changes rely on
     * exact frame values at the hidden end. When showing, the first frame makes the card and mask
     * visible; when hiding, the last frame makes them GONE.
     */
    private fun animateAlbumCardToggle(isShow: Boolean) {
        val distance = albumCard.height.toFloat()

        // 卡片移动动画
        val animator = ValueAnimator.ofFloat(
            if (isShow) -distance else 0f,
            if (isShow) 0f else -distance
        ).apply {
            duration = 500
            addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Float
                cardAnimationDone = false

                albumCard.translationY = animatedValue

                // 卡片处于隐藏位置时，设置卡片的可见性
                if (animatedValue == -distance) {
                    albumCard.visibility = if (isShow) View.VISIBLE else View.GONE
                }
                // Only the frame at the target end marks the animation done, so clicks stay
                // blocked until the slide finishes.
                if ((animatedValue == 0f && isShow) || (animatedValue == -distance && !isShow)) {
                    cardAnimationDone = true
                }
            }
        }

        // 卡片渐变动画
        val animatorAlpha = ValueAnimator.ofFloat(
            if (isShow) 0f else 1f,
            if (isShow) 1f else 0f
        ).apply {
            duration = 500
            addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Float
                albumCard.alpha = animatedValue
            }
        }

        // 背景渐变动画
        val animatorBgAlpha = ValueAnimator.ofFloat(
            if (isShow) 0f else 0.9f,
            if (isShow) 0.9f else 0f
        ).apply {
            duration = 500
            addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Float
                albumCardMask.alpha = animatedValue

                // 背景完全透明时，设置背景的可见性
                if (animatedValue == 0f) {
                    albumCardMask.visibility = if (isShow) View.VISIBLE else View.GONE
                }
            }
        }

        animator.start()
        animatorAlpha.start()
        animatorBgAlpha.start()
    }

    private fun addSelectListFragment(transaction: FragmentTransaction) {
        transaction.add(ViewIds.selectListContainer, selectListFragment)
    }

    private fun bindSelectListFragment(fragment: Fragment) {
        if (fragment is SelectMediaFragment) {
            selectListFragment = fragment
        }
    }

    private fun onAlbumListChanged(albums: List<AlbumItem>) {
        albumAdapter.setData(albums)
        if (firstLoad) {
            firstLoad = false
            // post defers hiding until after the card's first layout, so its height, the slide
            // distance used later, has already been measured. Later album updates only refresh the
            // adapter.
            albumCard.post { hideAlbumCard() }
        }
    }

    private fun hideAlbumCard() {
        albumCard.visibility = View.GONE
    }

    /**
     * The camera button is kept only when requested and the filter is images. For example,
     * containCameraButton true with filter 2 passes false.
     */
    private fun refreshSelectList() {
        var containCameraBtn = containCameraButton
        if (containCameraBtn) {
            containCameraBtn = mediaTypeFilter == 1
        }
        selectListFragment.updateAlbum(currentAlbum, mediaTypeFilter, containCameraBtn)
    }

    private val albumClickListener = object : ItemSelectionListener {
        override fun onItemClick(view: View, position: Int) {
            albumAdapter.getItem(position)?.let { album ->
                currentAlbum = album
                refreshSelectList()
                upDownImage.isSelected = false
                animateAlbumCardToggle(false)
                // If the fragment has been detached, the return leaves onItemClick. The album is
                // still applied, but the title is not updated.
                popupText.text = album.getDisplayName(context ?: return)
            }
        }
    }

    private val selectedClickListener = object : MediaSelectAdapter.SelectCallback {
        // Tapping a slot makes its minimum duration the child's filter and broadcasts it to other
        // subscribers, then scrolls the slot into view.
        override fun onSelected(position: Int) {
            val item = selectedAdapter.getItem(position)
            if (item != null) {
                selectListFragment.setMinVideoDuration(item.minVideoDuration, true)
                EventBus.getDefault().post(MinVideoDurationEvent(item.minVideoDuration))
            }
            selectedLayoutManager.scrollToPosition(position)
        }

        // Removes the media from the child's selection and empties only the first slot holding the
        // same id.
        override fun onItemClicked(position: Int, mediaItem: MediaItem) {
            selectListFragment.removeSelectedItem(mediaItem)
            for (it in selectedItems) {
                val item = it.mediaItem
                if (item != null && mediaItem.getId() == item.getId()) {
                    it.mediaItem = null
                    break
                }
            }
            refreshNextButton()
        }

        // Slot positions run from 0 to count minus 1, so this is true for any index inside the
        // slot list.
        override fun canSelect(position: Int): Boolean {
            return selectedItems.any { it.position == position }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: Toggle?) {
        selectViewModel.loadMediaCount(mediaType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectedChangedEvent(event: MediaSelectEvent) {
        // Type 0 is handled as an add, and any other type as a removal. An add overwrites the
        // currently highlighted slot and first deselects the media it held in the child. If
        // getItem returns null, nothing changes, but the button state is still refreshed.
        val index = selectedAdapter.getSelectedIndex()
        if (event.type == 0) {
            selectedAdapter.getItem(index)?.let {
                if (it.mediaItem != null) {
                    selectListFragment.removeSelectedItem(it.mediaItem!!)
                }
                it.mediaItem = event.item
                // 跳到下一个空位，没有空位时只刷新当前项
                val emptyIndex = selectedItems.indexOfFirst { item -> item.mediaItem == null }
                if (emptyIndex >= 0) {
                    selectedAdapter.selectPosition(emptyIndex)
                } else {
                    selectedAdapter.notifyItemChanged(index)
                }
            }
        } else {
            // A removal empties the first slot holding that id and highlights it, so the next pick
            // fills it.
            for (slotIndex in selectedItems.indices) {
                val slot = selectedItems[slotIndex]
                val slotMedia = slot.mediaItem
                if (slotMedia != null && event.item.getId() == slotMedia.getId()) {
                    slot.mediaItem = null
                    selectedAdapter.selectPosition(slotIndex)
                    break
                }
            }
        }

        refreshNextButton()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restoreSelectAlbumToRecent(event: AlbumRecentEvent) {
        // Falls back to the adapter's first album, for example 0, which is assumed to be the
        // recent album. Nothing happens while the album list is still empty.
        albumAdapter.getItem(0)?.let { album ->
            currentAlbum = album
            refreshSelectList()
            popupText.text = album.getDisplayName(context ?: return)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only on Android 14 and later does the tip's visibility follow the media-permission
        // check, which runs on each resume. Tapping the tip asks the album view model to show the
        // permission dialog.
        if (CommonUtils.isAndroid14OrLater()) {
            tipsNeedMorePermission.visibility = if (
                PermissionHelper.hasMediaPermission(requireContext(), false)
            ) View.GONE else View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        view?.let { v ->
            albumCardMask.setBackgroundColor(
                ColorResolver.resolveColor(v.context, AttrRes.albumCardMaskColor)
            )
        }

        registerEventBus()
    }
}
