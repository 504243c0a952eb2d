/*
 * Runs a swipeable media detail screen: a ViewPager2 whose pages DetailPagerAdapter builds from
 * the shared `items` list, with the list and the selected index pushed in through DetailDataStore
 * live data. Each page reports playback, sizing, loading and tap events through `pagerCallback`,
 * which forwards them to open hooks that subclasses override. Swipe-to-dismiss drags arrive
 * through `dismissCallback`, which fades the backgrounds and finishes the activity. The activity's
 * shared-element enter transition is postponed in onCreate and started once the initial item's
 * page has loaded; fadeInViews then reveals the content and toolbar. `pager` and `mainView` are
 * set in onCreateView, so onViewCreated and every callback depend on it having run first.
 */
package app.viewer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.ads.BannerAdBinder
import app.common.ApplicationUtils
import detail.DetailDataStore
import app.gallery.ui.MediaItemUtils
import app.gallery.ui.ViewAnimUtils
import app.transition.TransitionConfig
import app.ui.callback.DetailPagerCallback
import app.ui.callback.TransitionEndListener
import util.ColorResolver
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.AttrRes
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout
import kotlin.jvm.internal.FunctionAdapter
import kotlin.math.abs
import androidx.core.app.SharedElementCallback
import java.util.Collections

abstract class AbstractDetailFragment : Fragment() {

    /**
     * Transitions are set in the constructor, so they are in place before the fragment is added.
     */
    init {
        setEnterTransition(TransitionConfig())
        setExitTransition(TransitionConfig())
        setAllowEnterTransitionOverlap(true)
        setAllowReturnTransitionOverlap(true)
    }

    /**
     * One instance is handed to every page through the adapter; each override only forwards to a
     * hook on this fragment, so subclasses change behaviour without touching the pages.
     */
    val pagerCallback: DetailPagerCallback = object : DetailPagerCallback() {




        override fun onPlayCompleted() {
            onPlayEnded()
        }

        override fun onPlayPaused() {
            // If a video pauses while the screen is full screen, isPlaying is now false, so
            // onToggle takes its full-screen branch and leaves full screen.
            if (fullScreen && !isVideoPlaying()) {
                onToggle()
            }
            // The fragment's hook: the callback's own onVideoPaused hands back to onPlayPaused.
            this@AbstractDetailFragment.onVideoPaused()
            // Audio focus is taken with STREAM_MUSIC gain when playback starts and given up on
            // pause and stop, always with a null listener.
            audioManager?.abandonAudioFocus(null)
        }

        override fun isLoading(): Boolean {
            return isMediaLoading()
        }

        override fun onPlayStarted() {
            onVideoStarted()
            audioManager?.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }

        override fun onPlayStopped() {
            onVideoStopped()
            audioManager?.abandonAudioFocus(null)
        }

        override fun onProgress(position: Long, duration: Long) {
            onProgressUpdated(position, duration)
        }

        override fun onSizeResolved(width: Int, height: Int) {
            onImageSizeChanged(width, height)
        }

        override fun onToggle() {

            // While a video plays, a tap is sent to onVideoToggled and full-screen state is left
            // as it is.
            if (isPlaying()) {
                onVideoToggled()
                return
            }

            // -- 反转UI显示状态
            fullScreen = !fullScreen

            // -- 更新其他组件的UI显示状态
            MediaItemUtils.setFullScreen(this@AbstractDetailFragment, fullScreen)

            // -- 应用全屏/退出全屏 效果
            applyFullScreen(fullScreen)
        }

        override fun getDisplayOrientation(): Int = orientation

        override fun isPlaying(): Boolean = isVideoPlaying()

        override fun onItemLoaded(mediaItem: MediaItem) {

            // Only the page for the item passed in the arguments drives the enter animation; loads
            // of other pages are ignored here.
            if (initialItem != null && initialItem!!.getMediaId() == mediaItem.getMediaId()) {
                // On first creation with an enter animation, the postponed transition is started
                // and its end listener from onCreate fades the views in. After a restore, or
                // without the animation, no transition is pending, so the views are faded in and
                // the image is refreshed right away.
                if (hasEnterAnimation() && !isRestored) {
                    activity?.supportStartPostponedEnterTransition()
                } else {
                    fadeInViews()
                    currentDetailFragment?.refreshImage()
                }
            }

        }

        override fun isFullScreen(): Boolean = fullScreen
    }

    open val isSwipeDismissEnabled: Boolean
        get() = false

    /**
     * Given to every page; it drives the swipe-to-dismiss visuals and keeps `dismissing` true only
     * while a drag is in progress.
     */
    private val dismissCallback: DismissFrameLayout.OnDismissListener = object : DismissFrameLayout.OnDismissListener {

        override fun onDismiss() {
            dismissing = false
            val activity = activity
            if (activity != null) {
                activity.finishAfterTransition()
            }
        }

        override fun onDragStart(): Float {
            onDragStarted()
            // The value returned here is getDragOffset, which is 0 unless a subclass overrides it.
            return getDragOffset()
        }

        // Undoes what onDrag changed: pager input comes back, and the backgrounds turn opaque
        // again (black in full screen, theme colours otherwise). The banner shows only in portrait
        // outside full screen.
        override fun onCancel() {
            dismissing = false
            val isEnabled = true
            pager.isUserInputEnabled = isEnabled
            val backgroundColor = if (fullScreen) Color.BLACK else ColorResolver.getAttrColor(
                pager.context, AttrRes.mainBackground
            )

            mainView.setBackgroundColor(backgroundColor)

            val backgroundPagerColor = if (fullScreen) Color.BLACK else ColorResolver.getAttrColor(
                pager.context, AttrRes.pagerBackground
            )

            pager.setBackgroundColor(backgroundPagerColor)

            val showAd =
                !(MediaItemUtils.isLandscape(bannerAdLayout.context) || fullScreen)
            bannerAdLayout.visibility = if (showAd) View.VISIBLE else View.GONE
            if (hasDismissLayout()) {
                onDismissCancelled()
            }
        }

        override fun onDrag(offset: Float) {
            dismissing = true
            pager.isUserInputEnabled = false
            // Alpha fades linearly with the drag. For example, offset 0 gives 255 (opaque), offset
            // 0.4 gives 255 - 102 = 153, and offset 1 gives 0.
            val alpha = 255 - (255 * abs(offset)).toInt()
            val backgroundColor = if (fullScreen) {
                Color.BLACK
            } else {
                ColorResolver.getAttrColor(
                    pager.context, AttrRes.mainBackground
                )
            }
            mainView.setBackgroundColor(
                Color.argb(
                    alpha, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(
                        backgroundColor
                    )
                )
            )

            // The pager becomes transparent so the fading colour of mainView behind it shows
            // through.
            pager.setBackgroundColor(Color.TRANSPARENT)
            bannerAdLayout.visibility = View.GONE
            if (hasDismissLayout()) {
                onDragging()
            }
        }


        override fun onDragDistanceChanged(totalDistanceY: Float) {
            onDragged(totalDistanceY)
        }

        override fun getOffset(): Float {
            return this@AbstractDetailFragment.getDragOffset()
        }

        override fun hasDismissView(): Boolean {
            return hasDismissLayout()
        }

        override fun isSwipeEnabled(): Boolean {
            return isSwipeDismissEnabled
        }

        override fun isDragEnabled(): Boolean {
            return canDragDismiss()
        }
    }

    /**
     * Set in onCreate when saved state exists; it stops onItemLoaded from starting an enter
     * transition that was never postponed for this view.
     */
    private var isRestored = false

    var dismissing = false
    /**
     * Overwritten from the configuration in onAttach and reported to pages through
     * getDisplayOrientation.
     */
    private var orientation = 1
    /**
     * Main-thread handler used only for the retries in scheduleDetailUpdate; its queue is cleared
     * in onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bannerAdLayout = view.findViewById(ViewIds.bannerAdContainer)
        collapsibleBannerAdLayout = view.findViewById(ViewIds.collapsibleBannerAdContainer)

        // The banner is loaded and bound to the lifecycle only if the application object can be
        // resolved.
        ApplicationUtils.getApplication(view.context)?.let { app ->
            com.fenvaro.promotion.ads.helper.AdsHelper.getInstance(app).loadBannerAd(view.context, bannerAdLayout)
            BannerAdBinder.bind(lifecycle, bannerAdLayout)
        }
        bannerAdLayout.visibility =
            if (MediaItemUtils.isLandscape(view.context)) View.GONE else View.VISIBLE

        // The adapter keeps a reference to `items` itself, so observeItems must change that list
        // in place and then call refreshIds.
        val adapter = DetailPagerAdapter(
            childFragmentManager, viewLifecycleOwner.lifecycle, items, pagerCallback, dismissCallback
        )

        pagerAdapter = adapter

        pager.adapter = pagerAdapter
        // Keeps one neighbouring page alive on each side of the visible page.
        pager.offscreenPageLimit = 1

        // Each settled page change updates the index and tells the subclass through selectItem.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectItem(position)
            }
        })



        // setupView runs after the adapter is attached so subclasses can use the pager.
        // observeItems comes after both because its observers call pagerAdapter and pager.
        setupView(view)
        observeItems()


        // With an enter animation, the content and toolbar start invisible and fadeInViews brings
        // them to alpha 1 once the transition ends.
        if (hasEnterAnimation()) {
            getContentContainer().alpha = 0f
            getToolbarLayout()?.alpha = 0f
            activity?.window?.statusBarColor = Color.TRANSPARENT
            setupSharedElementCallback()
        } else {
            getContentContainer().alpha = 1f
            getToolbarLayout()?.alpha = 1f
        }
    }

    abstract fun setupView(view: View)
    abstract fun hasDismissLayout(): Boolean
    abstract fun getContentContainer(): ViewGroup

    open fun getLayoutResId(): Int = LayoutIds.fragmentDetail
    open fun getToolbarLayout(): ViewGroup? = null
    open fun hasEnterAnimation(): Boolean = true
    open fun onDragged(totalDistanceY: Float) {}
    open fun getDragOffset(): Float = 0f


    val currentDetailFragment: DetailItemFragment?
        get() = getCurrentDetailPage()

    /**
     * Returns null until the page for currentIndex exists, is attached and is resumed.
     */
    fun getCurrentDetailPage(): DetailItemFragment? {
        if (!isAdded || isDetached) return null
        val currentItemId = pagerAdapter.getItemId(currentIndex)
        // FragmentStateAdapter tags each page fragment it creates with "f" followed by its item
        // id, so the page can be found by the media id at the current position.
        val fragment = childFragmentManager.findFragmentByTag("f$currentItemId")
        return if (fragment is DetailItemFragment && !fragment.isDetached && fragment.isResumed) fragment else null

    }


    /**
     * Set in onViewCreated; any access before that throws.
     */
    lateinit var pagerAdapter: DetailPagerAdapter


    /**
     * Only ever cleared and refilled, never replaced, because the adapter shares this list.
     */
    val items: MutableList<MediaItem> = mutableListOf()

    var initialItem: MediaItem? = null

    /**
     * May point outside `items`, for example after a list shrinks or a stale index is pushed, so
     * readers range-check it.
     */
    var currentIndex = 0

    var fullScreen = false

    /**
     *  广告条幅
     */
    lateinit var bannerAdLayout: FrameLayout

    lateinit var collapsibleBannerAdLayout: FrameLayout

    lateinit var pager: ViewPager2

    private lateinit var mainView: View


    var audioManager: AudioManager? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The layout comes from getLayoutResId, so subclasses can swap it, but it must contain the
        // pager id.
        mainView = inflater.inflate(getLayoutResId(), container, false)
        pager = mainView.findViewById(ViewIds.detailViewPager)
        return mainView
    }

    /** Called when the media size is known */
    open fun onImageSizeChanged(width: Int, height: Int) {

    }

    open fun isMediaLoading(): Boolean {
        return false
    }

    /* --------- Video Callbacks ---------- */
    open fun isVideoPlaying(): Boolean {
        return false
    }

    open fun onVideoStarted() {}
    open fun onVideoToggled() {}
    open fun onProgressUpdated(progress: Long, total: Long) {}
    open fun onVideoPaused() {}
    open fun onVideoStopped() {}


    open fun onPlayEnded() {}

    open fun onDragStarted() {}

    open fun canDragDismiss(): Boolean {
        return false
    }

    open fun onDragging() {

    }

    open fun onDismissCancelled() {

    }

    abstract fun onDetailItemChanged(item: MediaItem?)

    fun scheduleDetailUpdate() {
        val target = currentDetailFragment
        if (target == null) {
            // The page fragment may not exist yet right after a page change or data refresh; retry
            // every 100 ms until it does, while the view exists and an item is at the index.
            if (view == null || currentDetailItem == null) return
            handler.postDelayed({
                scheduleDetailUpdate()
            }, 100)
            return
        }
        // The page exists, so its media is reloaded for the newly selected item.
        target.reloadMedia()
    }

    /**
     * True gives black backgrounds and hides the banner, toolbar and content container. False
     * restores theme colours and shows them again, except that the banner stays hidden in
     * landscape. The hook runs last, after the views are updated.
     */
    open fun applyFullScreen(fullScreen: Boolean) {


        val bgColor = if (fullScreen) Color.BLACK else ColorResolver.getAttrColor(
            pager.context, AttrRes.pagerBackground
        )
        view?.setBackgroundColor(bgColor)
        pager.setBackgroundColor(bgColor)

        val layoutVisibility = if (fullScreen) View.GONE else View.VISIBLE
        bannerAdLayout.visibility = layoutVisibility
        getToolbarLayout()?.visibility = layoutVisibility
        getContentContainer().visibility = if (fullScreen) View.GONE else View.VISIBLE
        if (MediaItemUtils.isLandscape(bannerAdLayout.context)) {
            bannerAdLayout.visibility = View.GONE
        }
        onFullScreenChange(fullScreen)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from another activity reapplies this screen's system UI state.
        MediaItemUtils.refreshSystemUi(this, true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        orientation = context.resources.configuration.orientation
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments

        args?.apply {

            // The item read here is the one onItemLoaded waits for before it starts the postponed
            // transition.
            initialItem = getParcelable("args-items")
        }

        val activity = activity
        if (activity != null) {
            // The enter transition is held until the initial page loads. When it ends, the current
            // page's image is refreshed and the content fades in.
            activity.supportPostponeEnterTransition()
            val transition = activity.window.sharedElementEnterTransition
            transition?.addListener(object : TransitionEndListener() {
                override fun onTransitionEnd(transition: Transition) {
                    currentDetailFragment?.refreshImage()
                    fadeInViews()
                }
            })
        }

        isRestored = savedInstanceState != null

        if (savedInstanceState != null) {
            // Keys carry the concrete class's simple name, matching the keys written in
            // onSaveInstanceState.
            val prefix = javaClass.simpleName
            currentIndex = savedInstanceState.getInt("${prefix}key-detail-index")
            currentItem = savedInstanceState.getParcelable("${prefix}key-detail-item")
        }


    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending scheduleDetailUpdate retries so none runs after the view is gone.
        handler.removeCallbacksAndMessages(null)
        context?.let { context ->
            ApplicationUtils.getApplication(context)?.let { app ->
                com.fenvaro.promotion.ads.helper.AdsHelper.getInstance(app).removeBannerAd(bannerAdLayout)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val prefix = javaClass.simpleName
        outState.putInt("${prefix}key-detail-index", currentIndex)
        // Nothing is stored when the index is out of range, so a restore then leaves currentItem
        // null.
        val item: MediaItem? = currentDetailItem


        if (item != null) {
            outState.putParcelable("${prefix}key-detail-item", item)
        }
    }


    /** The screen's intent extras: the fragment's arguments unless it was given some already. */
    fun setExtras(extras: Bundle?) {
        // Arguments given before creation are kept, and none are set once state has been saved,
        // since Fragment rejects setArguments at that point.
        if (arguments == null && !isStateSaved) arguments = extras
    }

    /**
     * Null whenever the index is out of range, for example index 3 with 3 items.
     */
    val currentDetailItem: MediaItem?
        get() = if (currentIndex in items.indices) items[currentIndex] else null

    /** The pager (under the name the detail screens use). */
    val viewPager: ViewPager2 get() = pager

    /** True while the screen shows the media alone (full screen, no bars). */
    val isImmersive: Boolean get() = fullScreen

    /** Told when the screen enters or leaves full screen. */
    open fun onFullScreenChange(isFullScreen: Boolean) {}

    var currentItem: MediaItem? = null

    /**
     * Moves the index, records the item now shown, reloads the current page's media, and notifies
     * the subclass even when the item is null.
     */
    fun selectItem(position: Int) {
        currentIndex = position
        currentItem = currentDetailItem
        currentItem.let { item ->
            scheduleDetailUpdate()
            onDetailItemChanged(item)
        }
    }


    fun setupSharedElementCallback() {
        val activity = activity
        if (activity != null) {
            // Maps the shared element to the image of the page now showing. For an empty list or
            // an out-of-range index, the maps are cleared so no element animates.
            val callback: SharedElementCallback = object : SharedElementCallback() {
                override fun onMapSharedElements(
                    names: MutableList<String>,
                    sharedElements: MutableMap<String, View>
                ) {
                    if (items.isEmpty() || currentIndex >= items.size) {
                        sharedElements.clear()
                        names.clear()
                        return
                    }

                    //-- 取当前显示的View
                    val itemView = pager.findViewWithTag<View?>(items[currentIndex].getMediaId())
                    val sharedView: ImageView? = itemView?.findViewById(ViewIds.detailImage)
                    // If the page view or its named image isn't found, the maps are left as the
                    // framework supplied them.
                    if (sharedView != null && sharedView.transitionName != null) {
                        sharedElements.clear()
                        names.clear()
                        val name = sharedView.transitionName
                        names.add(name)
                        sharedElements[sharedView.transitionName] = sharedView
                    }
                }
            }
            activity.setEnterSharedElementCallback(callback)
        }
    }

    /**
     * Without an enter animation, the views were already set to alpha 1 in onViewCreated, so
     * nothing is done.
     */
    fun fadeInViews() {

        if (hasEnterAnimation()) {
            ViewAnimUtils.animateAlpha(getContentContainer(), 0f, 1f)
            getToolbarLayout()?.let {
                ViewAnimUtils.animateAlpha(it, 0f, 1f)
            }
        }
    }


    open fun observeItems() {
        DetailDataStore.getItems().observe(viewLifecycleOwner, FunctionObserver<List<MediaItem>?> {
            // An empty or null list closes the screen, since there is nothing to show.
            if (it.isNullOrEmpty()) {
                activity?.finish()
                return@FunctionObserver
            }
            // Captured before the list is replaced, to tell whether the item at this index
            // changed.
            val oldItem = currentDetailItem
            items.clear()
            items.addAll(it)


            // Must follow the refill so containsItem answers with the new ids.
            pagerAdapter.refreshIds()

            val prevIndex = currentIndex
            run {
                val item = currentItem
                if (item != null) {
                    // The binary search relies on the new list being sorted by
                    // MediaItem.Companion.getComparator(); a negative result means the item is gone, and the
                    // index is kept.
                    val targetIndex = Collections.binarySearch(
                        it, item, MediaItem.Companion.getComparator()
                    )
                    if (targetIndex >= 0 && targetIndex != currentIndex) {
                        currentIndex = targetIndex
                        pager.setCurrentItem(currentIndex, false)
                    }
                }
            }

            // Runs only when the index did not move. For example, with [a, b, c] showing b at
            // index 1, deleting b yields [a, c]: the search fails, the index stays 1, and oldItem
            // b differs from c, so selectItem reloads the page.
            if (Math.abs(currentIndex - prevIndex) == 0) {
                pagerAdapter.notifyDataSetChanged()

                val curDetailItem = currentDetailItem
                if (oldItem == null || oldItem.isSameAs(curDetailItem)) {
                    if (pager.currentItem != currentIndex) {
                        pager.setCurrentItem(currentIndex, false)
                    }
                } else {
                    selectItem(currentIndex)
                }

            }
        })

        // The index is stored even when out of range; the pager moves, without animation, only to
        // a valid position.
        DetailDataStore.getIndex().observe(viewLifecycleOwner, FunctionObserver<Int> { integer ->
            currentIndex = integer
            if (items.isNotEmpty() && currentIndex in 0..items.size - 1) {
                pager.setCurrentItem(currentIndex, false)
            }
        })


    }

    /**
     * Wraps a lambda as an Observer. Equality and hash come from the wrapped function, so two
     * wrappers of the same function compare equal.
     */
    class FunctionObserver<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }
}
