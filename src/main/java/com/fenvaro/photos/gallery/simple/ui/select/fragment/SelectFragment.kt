/*
 * Runs a media picker screen: a header with an album drop-down card, optional media-type tabs, a
 * strip of chosen items and a next button, while the media grid itself lives in a child
 * SelectMediaFragment2. Options are read from the arguments bundle in onCreate and kept across
 * recreation by onSaveInstanceState and restoreState. Selection changes arrive over the event bus
 * as SelectedChangedEvent and are mirrored into selectedItems, the strip adapter and the
 * activity-scoped GalleryViewModel2; strip taps and drag reordering are passed back to the child
 * fragment. finishWithSelection ends the flow, either as an activity result or through the gallery
 * callback provider.
 */
package com.fenvaro.photos.gallery.simple.ui.select.fragment

import event.SampleItemEvent
import event.SelectAlbumEvent
import event.SelectedChangedEvent
import memory.MemoryUpdatedEvent
import animator.OvershootItemAnimator
import callback.GalleryCallbackHolder
import album.AlbumAdapter
import album.AlbumListAdapter
import util.ColorResolver
import util.EventBusHelper
import util.PermissionChecker
import app.gallery.ui.addFragment
import app.gallery.ui.forEachFragment
import app.utils.CommonUtils
import app.ui.callback.ItemSelectionListener
import app.ui.gallery.SelectedMediaAdapter
import app.ui.permission.ResourceStrings
import com.airbnb.lottie.LottieAnimationView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.AttrRes
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.viewmodel.BaseGalleryViewModel
import com.fenvaro.photos.gallery.simple.viewmodel.GalleryViewModel2
import com.google.android.material.tabs.TabLayout
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections

class SelectFragment : Fragment(), View.OnClickListener {
    companion object {
        /**
         * Held on the companion, so once the header button turns it off in onClick, every later
         * instance in the same process skips the Lottie animation too.
         */
        var animationEnabled = true

        /**
         * The bundle is stored as-is as the fragment arguments; onCreate reads its "args-..."
         * keys, and a null bundle leaves every option at its field default.
         */
        fun newInstance(bundle: Bundle?): SelectFragment {
            val fragment = SelectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Both view models come from activityViewModels, so they are shared with the host activity and
     * outlive this fragment's view; the selection pushed into selectViewModel survives recreation
     * this way.
     */
    private val albumViewModel: BaseGalleryViewModel by activityViewModels()
    private val selectViewModel: GalleryViewModel2 by activityViewModels()
    private lateinit var albumCard: ViewGroup
    private lateinit var albumCardMask: View
    private lateinit var albumAdapter: AlbumAdapter
    private lateinit var selectListFragment: SelectMediaFragment2
    /**
     * The album currently shown in the grid; null until the user picks one from the card or
     * restoreSelectAlbumToRecent sets it.
     */
    private var albumItem: AlbumItem? = null
    /**
     * False while showAlbumCard's slide animation runs, true once it reaches its end value; the
     * mask and header clicks check it so a new slide cannot start mid-animation.
     */
    private var cardReady = true

    // Media type flags: 1 = all media, 2 = photos, 4 = videos
    private var mediaType = 1
    /**
     * The tab currently in use (1, 2 or 4 while tabs are shown), passed to the child fragment;
     * mediaType is the overall filter the screen was opened with.
     */
    private var selectMediaType = 1
    private var minSelectCount: Int = 1
    private var maxSelectCount: Int = 9
    private var contain4K: Boolean = true
    private var finishActivity: Boolean = true
    private var containCameraBtn: Boolean = false
    private var containSample: Boolean = false
    private var filterOutGif: Boolean = false
    private var selectBundle: Bundle? = null
    private lateinit var popupText: TextView
    private lateinit var upDownImg: ImageView
    private lateinit var upDownLayout: ViewGroup
    private lateinit var multiLayout: ViewGroup
    private lateinit var multiTips: TextView
    private lateinit var multiNext: ImageView
    private lateinit var multiCount: TextView

    private lateinit var lottieAnimator: LottieAnimationView

    private lateinit var tipsNeedMorePermission: View

    private lateinit var selectedAdapter: SelectedMediaAdapter

    private lateinit var selectedLayoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved values are restored first, so when arguments are present the reads below replace
        // them.
        restoreState(savedInstanceState)
        // type starts from the restored mediaType and is replaced by the argument when arguments
        // exist; the two type fields are then derived from it.
        var type = mediaType
        arguments?.run {
            minSelectCount = getInt("args-min-select-count")
            maxSelectCount = getInt("args-max-select-count")
            type = getInt("args-media-type")
            contain4K = getBoolean("args-contain-video-4K")
            finishActivity = getBoolean("args-finish-activity")
            selectBundle = getBundle("args-select-bundle")
            fullScreen = getBoolean("key-full-screen")
            containCameraBtn = getBoolean("args-contain-camera-btn")
            containSample = getBoolean("args-contain-sample")
            filterOutGif = getBoolean("args-filter-out-gif")
        }

        // Any type with bit 1 set collapses to 1 (all media, with tabs). For example type 3 gives
        // mediaType 1, while type 4 stays 4 and type 6 stays 6.
        mediaType = if (type and 1 == 1) {
            1
        } else {
            type
        }

        // When tabs are shown, types 3 and 5 pick the initial tab by clearing bit 1: 3 xor 1 = 2
        // (photos first), 5 xor 1 = 4 (videos first). Other types with bit 1, such as 7, start on
        // the all tab; without tabs selectMediaType equals mediaType.
        selectMediaType = if (mediaType == 1) {
            if (type == 3 || type == 5) type xor 1 else 1
        } else {
            type
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusHelper.register(this)
        // On a fresh start the grid fragment is created and added; after recreation the fragment
        // manager has already restored it, so the existing instance is looked up by type instead
        // of adding a second one.
        if (null == savedInstanceState) {
            selectListFragment = SelectMediaFragment2.newInstance(
                arguments,
                maxSelectCount,
                contain4K,
                albumItem,
                selectMediaType,
                containCameraBtn,
                containSample,
                filterOutGif
            )
            val fm = childFragmentManager
            fm.addFragment {
                replace(ViewIds.selectListContainer, selectListFragment)
            }
        } else {
            val fm = childFragmentManager
            fm.forEachFragment {
                if (it is SelectMediaFragment2) {
                    selectListFragment = it
                }
            }
        }

        // Every album list update refills the drop-down adapter; only the first one also hides the
        // card, deferred through the view's message queue with post.
        selectViewModel.albums.observe(viewLifecycleOwner) {
            albumAdapter.setData(it)
            if (firstLoad) {
                firstLoad = false
                albumCard.post {
                    albumCard.visibility = View.GONE
                }
            }
        }

        // Called directly with a null event to start the first media count load, the same work a
        // MemoryUpdatedEvent triggers later.
        onMemoryUpdatedEvent(null)

        // Used as a one-shot seed: the first value replaces selectedItems, then the observer
        // removes itself so later setValue calls from pushSelectedItems do not clear and refill
        // the list again.
        selectViewModel.mediaCount.observe(viewLifecycleOwner) {
            selectedItems.clear()
            selectedItems.addAll(it)
            selectViewModel.mediaCount.removeObservers(viewLifecycleOwner)
            updateMultiState()
        }
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            val simpleName = SelectFragment::class.java.simpleName
            // This key has no class-name prefix, unlike the others, and must match the one written
            // in onSaveInstanceState.
            selectMediaType = getInt("key-select-media-type")
            mediaType = getInt("${simpleName}key-media-type")
            minSelectCount = getInt("${simpleName}key-min-select-count")
            maxSelectCount = getInt("${simpleName}key-max-select-count")
            finishActivity = getBoolean("${simpleName}key-finish-activity")
            contain4K = getBoolean("${simpleName}key-contain-video-4K")
            albumItem = getParcelable("${simpleName}key-album-item")
            containCameraBtn = getBoolean("${simpleName}args-contain-camera-btn")
            filterOutGif = getBoolean("${simpleName}args-filter-out-gif")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(LayoutIds.selectFragment, container, false)
        initViews(root)
        // In full-screen mode neither the root nor the list container applies system window
        // insets.
        root.fitsSystemWindows = !fullScreen
        root.findViewById<ViewGroup>(ViewIds.selectListContainer).fitsSystemWindows = !fullScreen
        return root
    }

    private fun initViews(view: View) {
        view.findViewById<View>(ViewIds.back).setOnClickListener(this@SelectFragment)
        albumCard = view.findViewById(ViewIds.albumCard)
        albumCardMask = view.findViewById<View>(ViewIds.albumCardMask).apply {
            setOnClickListener(this@SelectFragment)
        }
        upDownImg = view.findViewById(ViewIds.upDownImg)
        upDownLayout = view.findViewById<ViewGroup>(ViewIds.upDownLayout).apply {
            setOnClickListener(this@SelectFragment)
        }

        lottieAnimator = view.findViewById<LottieAnimationView>(ViewIds.lottieAnimator).apply {
            // Reads the companion flag, so the animation plays only until the user has once tapped
            // the header button.
            if (animationEnabled) {
                playAnimation()
            } else {
                visibility = View.GONE
            }
        }

        popupText = view.findViewById(ViewIds.popupText)

        multiNext = view.findViewById<ImageView>(ViewIds.multiNext).apply {
            setOnClickListener(this@SelectFragment)
            // Starts disabled; updateMultiState enables it once enough items are chosen.
            isEnabled = false
        }

        // Tabs exist only for the all-media filter; their order puts selectMediaType first and
        // each tab's tag is its string resource id.
        if (mediaType == 1) {
            val tabLayout = view.findViewById<TabLayout>(ViewIds.mediaTypeTabs).apply {
                visibility = View.VISIBLE
            }
            getPriorityMediaTypes(selectMediaType).forEach { mediaType ->
                tabLayout.addTab(tabLayout.newTab().apply {
                    setText(mediaType)
                    setTag(mediaType)
                })
            }

            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        // The tag is the string resource id set in the loop above, mapped back to
                        // a type flag: photo to 2, video to 4, anything else to 1, and the grid is
                        // then reloaded for that type.
                        val currentTabTitle = tab.getTag()
                        selectMediaType =
                            if (currentTabTitle == ResourceStrings.gallery_type_photo)
                                2
                            else if (currentTabTitle == ResourceStrings.gallery_type_video)
                                4
                            else 1
                        updateSelectListFragment()
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }


                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }


        albumItem?.run {
            popupText.text = this.getDisplayName(popupText.context)
        }
        multiLayout = view.findViewById(ViewIds.multiLayout)
        // The count, tips and next button are shown only when more than one item may be chosen;
        // with a max of 1 a single pick ends the flow in onSelectedChangedEvent.
        if (maxSelectCount != 1) {
            multiLayout.visibility = View.VISIBLE
            multiNext.visibility = View.VISIBLE
        }

        multiTips = view.findViewById(ViewIds.multiTips)
        multiCount = view.findViewById(ViewIds.multiCount)
        view.findViewById<RecyclerView>(ViewIds.albumList).run {
            albumAdapter = AlbumListAdapter(layoutInflater, albumClickListener)
            this.adapter = albumAdapter
            layoutManager = LinearLayoutManager(view.context)
        }

        view.findViewById<RecyclerView>(ViewIds.selectedList).run {
            // The strip scrolls horizontally; the manager is kept in a field so
            // onSelectedChangedEvent can scroll to the newest item.
            selectedLayoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false).apply {
                    layoutManager = this
                }


            selectedAdapter =
                SelectedMediaAdapter(layoutInflater, selectedItems, selectedClickListener)
            adapter = selectedAdapter
            // Enables drag reordering of the strip through the callback defined in
            // itemTouchHelper.
            itemTouchHelper.attachToRecyclerView(this)

            itemAnimator = OvershootItemAnimator(OvershootInterpolator(1f))
        }

        tipsNeedMorePermission = view.findViewById<View>(ViewIds.tipsNeedMorePermission).apply {
            setOnClickListener(this@SelectFragment)
        }

        updateMultiTips()
        updateMultiState()
    }

    /**
     * Sends a copy of the selection to the view model, so later edits to selectedItems do not
     * change the value already published.
     */
    private fun pushSelectedItems() {
        val selectedItems = mutableListOf<MediaItem>()
        selectedItems.addAll(this@SelectFragment.selectedItems)
        selectViewModel.mediaCount.setValue(selectedItems)
    }

    /**
     * Runs three 500 ms animators in parallel: the card slides between -height (hidden above) and
     * 0, fades between 0 and 1, and the mask fades between 0 and 0.9. Visibility switches only at
     * the -height or 0 end points: when showing, the first frame makes the views visible; when
     * hiding, the last frame makes them gone.
     */
    fun showAlbumCard(showCard: Boolean) {
        val height = albumCard.height.toFloat()
        val templateA =
            ValueAnimator.ofFloat(if (showCard) -height else 0f, if (showCard) 0f else -height)
        templateA.duration = 500L
        templateA.addUpdateListener {
            val value = it.animatedValue as Float
            cardReady = false
            albumCard.translationY = value
            // At -height the card is either about to slide in (showCard) or has just slid out, so
            // visibility is set accordingly.
            if (value == -height) {
                if (showCard) {
                    albumCard.visibility = View.VISIBLE
                } else {
                    albumCard.visibility = View.GONE
                }
            }
            // cardReady comes back only at the animation's final value: 0 when showing, -height
            // when hiding.
            if ((showCard && value == 0f) || (!showCard && value == -height)) {
                cardReady = true
            }
        }
        val templateB =
            ValueAnimator.ofFloat(if (showCard) 0f else 1f, if (showCard) 1f else 0f)
        templateB.duration = 500L
        templateB.addUpdateListener {
            val value = it.animatedValue as Float
            albumCard.alpha = value
        }

        val templateC =
            ValueAnimator.ofFloat(if (showCard) 0f else 0.9f, if (showCard) 0.9f else 0f)
        templateC.duration = 500L
        templateC.addUpdateListener {
            val value = it.animatedValue as Float
            albumCardMask.alpha = value
            if (value == 0f) {
                if (showCard) {
                    albumCardMask.visibility = View.VISIBLE
                } else {
                    albumCardMask.visibility = View.GONE
                }
            }
        }
        templateA.start()
        templateB.start()
        templateC.start()
    }

    private val albumClickListener = object : ItemSelectionListener {
        override fun onItemClick(view: View, position: Int) {
            // A tap on an album loads it into the grid, closes the card, resets the arrow state
            // and shows the album name in the header.
            albumAdapter.getItem(position)?.run {
                albumItem = this
                updateSelectListFragment()
                upDownImg.isSelected = false
                showAlbumCard(false)
                this@SelectFragment.context?.let {
                    popupText.text = this.getDisplayName(it)
                }
            }
        }
    }

    private val selectedClickListener = object : ItemSelectionListener {
        override fun onItemClick(view: View, position: Int) {
            // Guards against stale adapter positions. The child fragment is told first, so the
            // grid drops its mark, then the list and adapter are updated at the same index.
            if (position > -1 && position < selectedItems.size) {
                val item = selectedItems[position]
                selectListFragment.removeSelectedItem(item)
                selectedItems.removeAt(position)
                selectedAdapter.notifyItemRemoved(position)
                updateMultiState()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this@SelectFragment)
    }

    /**
     * The count shows for any non-empty selection, but next is enabled only when count reaches
     * minSelectCount; for example with min 2, one item shows 1 and leaves next disabled.
     */
    fun updateMultiState() {
        val count = selectedItems.size
        if (count > 0) {
            multiCount.text = "$count"
            multiCount.visibility = View.VISIBLE
            if (count >= minSelectCount) {
                multiNext.isEnabled = true
                multiNext.isSelected = true
            } else {
                multiNext.isSelected = false
                multiNext.isEnabled = false
            }
        } else {
            multiNext.isSelected = false
            multiNext.isEnabled = false
            multiCount.visibility = View.GONE
        }
    }


    // Tab titles in display order, starting with the preferred media type
    fun getPriorityMediaTypes(priorityMediaType: Int): List<Int> {
        // Unknown values give no tabs; the first entry is the tab selected by default when tabs
        // are added.
        return when (priorityMediaType) {

            1 -> listOf(
                ResourceStrings.gallery_type_all,
                ResourceStrings.gallery_type_photo,
                ResourceStrings.gallery_type_video
            )

            2 -> listOf(
                ResourceStrings.gallery_type_photo,
                ResourceStrings.gallery_type_video,
                ResourceStrings.gallery_type_all
            )

            4 -> listOf(
                ResourceStrings.gallery_type_video,
                ResourceStrings.gallery_type_photo,
                ResourceStrings.gallery_type_all
            )

            else -> emptyList()
        }
    }

    fun updateMultiTips() {
        val max = maxSelectCount
        // A max of -1 uses the tip resource without count arguments; otherwise the tip depends on
        // mediaType and on whether min and max are equal.
        if (-1 == max) {
            multiTips.text = getString(ResourceStrings.app_str_multiLimitTipAll)
        } else {
            when (mediaType) {
                1 -> {
                    // Equal bounds, for example min 3 and max 3, use the single-count form;
                    // otherwise the range form gets both numbers.
                    if (minSelectCount == maxSelectCount) {
                        multiTips.text = getString(ResourceStrings.app_str_multiLimitTipNormal, minSelectCount)
                    } else {
                        multiTips.text = getString(
                            ResourceStrings.app_str_multiLimitTip,
                            minSelectCount,
                            maxSelectCount
                        )
                    }
                }

                2 -> {
                    if (minSelectCount == maxSelectCount) {
                        multiTips.text = getString(ResourceStrings.app_str_multiLimitTipNormalPhoto, minSelectCount)
                    } else {
                        multiTips.text = getString(
                            ResourceStrings.app_str_multiLimitTipPhoto,
                            minSelectCount,
                            maxSelectCount
                        )
                    }
                }

                4 -> {
                    if (minSelectCount == maxSelectCount) {
                        multiTips.text = getString(ResourceStrings.app_str_multiLimitTipNormalVideo, minSelectCount)
                    } else {
                        multiTips.text = getString(
                            ResourceStrings.app_str_multiLimitTipVideo,
                            minSelectCount,
                            maxSelectCount
                        )
                    }
                }
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.back -> {

                activity?.onBackPressed()
            }

            ViewIds.albumCardMask -> {
                if (!cardReady) return
                upDownImg.isSelected = false
                showAlbumCard(false)
            }

            ViewIds.upDownLayout -> {
                // The first tap on the header also stops the intro animation for good by clearing
                // the companion flag.
                if (lottieAnimator.isAnimating()) {
                    lottieAnimator.cancelAnimation()
                    lottieAnimator.visibility = View.GONE
                    animationEnabled = false
                }
                // Ignored while the card is still sliding.
                if (cardReady) {
                    toggleAlbumCardFromButton()
                }
            }

            ViewIds.multiNext -> {
                finishWithSelection()
            }

            ViewIds.tipsNeedMorePermission -> {
                // On Android 14 or later this tip is visible while media permission is incomplete;
                // tapping it asks the shared view model to show its dialog.
                albumViewModel.postShowDialog(true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent?) {
        // Reloads the media count for the current overall filter; the result comes back through
        // mediaCount, whose observer is attached only for its first value.
        selectViewModel.loadMediaCount(mediaType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSampleItemSelected(event: SampleItemEvent) {
        event.item
    }


    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        private var fromPosition = 0
        private var toPosition = 0

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Items can be dragged left or right only; swipe directions are 0, so onSwiped is
            // never triggered.
            val dragFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // onMove fires once per adjacent step of a drag, so a swap of the two positions moves
            // the item one place at a time; for example dragging item 0 past two neighbours swaps
            // 0 and 1, then 1 and 2.
            fromPosition = viewHolder.bindingAdapterPosition
            toPosition = target.bindingAdapterPosition
            if (fromPosition != toPosition) {
                if (selectedItems.isNotEmpty()) {
                    Collections.swap(selectedItems, fromPosition, toPosition)
                    // The same swap goes to the child fragment so its selection order stays in
                    // step with the strip.
                    selectListFragment.swapItems(fromPosition, toPosition)
                }
                selectedAdapter.notifyItemMoved(fromPosition, toPosition)
            }
            return true
        }
    })

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectedChangedEvent(event: SelectedChangedEvent) {
        // Type 0 adds the item; any other type removes it. With a max of 1 the first pick finishes
        // immediately instead of updating the strip.
        if (0 == event.type) {
            selectedItems.add(event.item)
            if (maxSelectCount == 1) {
                finishWithSelection()
            } else {
                selectedAdapter.notifyItemInserted(selectedItems.size - 1)
            }
        } else {
            val index = selectedItems.indexOf(event.item)
            // Removal only acts when the item is found; an item not in the list leaves the strip
            // unchanged.
            if (index in 0 until selectedItems.size) {
                selectedItems.removeAt(index)
                selectedAdapter.notifyItemRemoved(index)
            }
        }
        // Keeps the newest item in view, then refreshes the next button and publishes the new
        // selection to the view model.
        selectedLayoutManager.scrollToPosition(selectedItems.size - 1)
        updateMultiState()
        pushSelectedItems()
    }

    fun finishWithSelection() {
        val uris = ArrayList<Uri>()
        val paths = ArrayList<String>()
        val mimeTypes = ArrayList<String>()
        // Builds three parallel lists in selection order, so index i of each list describes the
        // same item.
        for (selectedItem in selectedItems) {
            uris.add(selectedItem.getUri())
            paths.add(selectedItem.getPath())
            mimeTypes.add(selectedItem.getMimeType())
        }

        if (finishActivity) {
            val intent = Intent().apply {
                putParcelableArrayListExtra("key-select-uris", uris)
                putStringArrayListExtra("key-select-paths", paths)
                putStringArrayListExtra("key-select-mime-types", mimeTypes)

                // One item goes in the intent data; two or more go into a ClipData of URI-list
                // items in the same order as uris. An empty selection sets neither.
                if (uris.size == 1) {
                    data = uris[0]
                } else if (uris.size > 1) {
                    val item = ClipData.Item(uris[0])
                    val clip = ClipData(
                        ClipDescription(
                            ClipDescription.MIMETYPE_TEXT_URILIST,
                            arrayOf(ClipDescription.MIMETYPE_TEXT_URILIST)
                        ), item
                    )
                    for (i in 1 until uris.size) {
                        clip.addItem(ClipData.Item(uris[i]))
                    }
                    this.clipData = clip
                }
            }

            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.overridePendingTransition(0, 0)
            activity?.finish()
        } else {
            // Without an activity finish the result goes to the callback from
            // GalleryCallbackHolder, if one is registered, along with the extra bundle from the
            // arguments.
            val provider = GalleryCallbackHolder.provider()
            if (provider != null) {
                val callback = provider.cGalleryCallback
                callback.onSelected(activity, uris, paths, mimeTypes, selectBundle)
            }
            // For single selection the picked item is handed to the grid fragment, the list is
            // cleared and this fragment stops receiving events.
            if (maxSelectCount == 1) {
                selectListFragment.onMediaSelected(selectedItems[0])
                selectedItems.clear()
                EventBusHelper.unregister(this)
            }
        }
    }

    fun toggleAlbumCardFromButton() {
        // upDownImg's selected state tracks whether the card is open, so each tap opens or closes
        // it and flips the state.
        upDownImg.run {
            val selected = isSelected
            showAlbumCard(!selected)
            isSelected = !selected
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restoreSelectAlbumToRecent(event: SelectAlbumEvent) {
        // Switches the grid back to the first album in the adapter, if any, and shows its name.
        albumAdapter.getItem(0)?.run {
            albumItem = this
            updateSelectListFragment()
            this@SelectFragment.context?.let {
                popupText.text = this.getDisplayName(it)
            }
        }
    }

    private var firstLoad = true
    private var fullScreen = false
    /**
     * The working selection shared by the strip adapter, the touch helper and the finish logic; it
     * is seeded once from the view model in onViewCreated.
     */
    private val selectedItems = mutableListOf<MediaItem>()

    override fun onResume() {
        super.onResume()
        // The permission tip is updated only on Android 14 or later; on older versions it keeps
        // its layout visibility.
        if (CommonUtils.isAndroid14OrLater()) {
            tipsNeedMorePermission.visibility =
                if (PermissionChecker.hasMediaPermission(
                        requireContext(),
                        false
                    )
                ) View.GONE else View.VISIBLE
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // All keys except the select-media-type one are prefixed with the class's simple name;
        // restoreState must build the same strings.
        val simpleName = this::class.java.simpleName
        outState.putInt("key-select-media-type", selectMediaType)
        outState.putInt("${simpleName}key-media-type", mediaType)
        outState.putInt("${simpleName}key-min-select-count", minSelectCount)
        outState.putInt("${simpleName}key-max-select-count", maxSelectCount)
        outState.putBoolean("${simpleName}key-finish-activity", finishActivity)
        outState.putBoolean("${simpleName}key-contain-video-4K", contain4K)
        outState.putParcelable("${simpleName}key-album-item", albumItem)
        outState.putBoolean("${simpleName}args-contain-camera-btn", containCameraBtn)
        outState.putBoolean("${simpleName}args-filter-out-gif", filterOutGif)

        // Saving also publishes the current selection to the activity-scoped view model, from
        // where the new view's mediaCount observer reloads it.
        pushSelectedItems()
    }

    fun updateSelectListFragment() {
        // A camera button is shown only when requested: in all-media mode only on the all tab,
        // never in video-only mode, and in any other mode always. For example mediaType 1 with
        // selectMediaType 2 gives no button.
        val takePictureBtn = if (containCameraBtn) {
            when (mediaType) {
                1 -> {
                    selectMediaType == 1
                }

                4 -> {
                    false
                }

                else -> {
                    containCameraBtn
                }
            }
        } else {
            false
        }
        selectListFragment.updateAlbum(albumItem, selectMediaType, takePictureBtn)
    }

    override fun onStart() {
        super.onStart()
        view?.let {
            // The mask colour comes from a theme attribute, resolved against the view's context
            // each time the fragment starts.
            albumCardMask.setBackgroundColor(
                ColorResolver.resolve(
                    it.context,
                    AttrRes.albumCardMaskColor
                )
            )
        }
        // Subscribes for event bus events each time the fragment starts; onDestroyView unregisters
        // it.
        EventBusHelper.register(this@SelectFragment)
    }
}
