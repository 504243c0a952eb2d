/*
 * Hosts a pinch-scalable media grid and leaves adapter creation and data loading to subclasses.
 * onCreate fixes the span count from orientation, defaults and saved state, before there is a
 * view; onViewCreated then builds the RecyclerView, the Glide preloader, the cell decoration and
 * the drag-select listener, in an order later steps rely on. Taps, long presses, drag-select and
 * incoming MediaSelectedChangedEvent posts all edit one ordered selection list.
 * notifySelectionChanged pushes that list out as a MediaCountEvent and as the view model's
 * selected LiveData. Opening a cell caches the list and position in DetailDataStore and starts
 * SelectDetailActivity with a shared-element transition; an ActivityReenterEvent scrolls back to
 * that cell before the postponed return transition runs.
 */
package com.fenvaro.photos.gallery.simple.ui.media

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.SharedElementCallback
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.FixedPreloadSizeProvider
import galleryconfig.GalleryConfig
import com.fenvaro.photos.gallery.data.bean.GalleryItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ui.MediaPreloadListener
import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailActivity
import com.fenvaro.photos.gallery.simple.viewmodel.GalleryViewModel2
import com.fenvaro.photos.gallery.simple.widget.FastScrollBar
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.gallery.adapter.MediaAdapter
import app.ui.callback.MediaHoldListener
import event.ActivityReenterEvent
import event.ActivityResultEvent
import event.DetailActivityFinishEvent
import event.EditorGo2HomeEvent
import event.MediaCountEvent
import event.MediaRefreshEvent
import event.MediaScrollStartEvent
import event.MediaSelectModeEvent
import event.MediaSelectedChangedEvent
import event.ViewPagerEnabledEvent
import app.utils.GridSizeHelper
import helper.DeviceUtils
import helper.DimenUtils
import app.config.DisplayUtils2
import util.EventBusHelper
import config.FeatureFlags
import memory.MemoryUpdatedEvent
import repository.MediaRepository
import select.SelectListener
import select.SelectTouchListener
import detail.DetailDataStore
import app.gallery.ui.MediaItemUtils
import utils.SpanUtils

/**
 * Subclasses supply the layout, the adapter and refreshData. The layout must hold
 * fragment_recycler_view and no_photos_layout, plus fastscrollbar_layout and fragment_back_top
 * when hasFixedHeader is true. refreshData first runs from onCreate, before mAdapter or any view
 * exists.
 */
abstract class BaseMediaFragment : Fragment() {
    /**
     * Assigned in setupRecyclerView, so reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: MediaAdapter
    private lateinit var mRequestBuilder: RequestBuilder<Drawable>
    /**
     * Rebuilt in updateColumnCount because its preload size is fixed at construction; the old
     * instance is removed from the RecyclerView first.
     */
    private lateinit var mPreload: RecyclerViewPreloader<Any>
    private lateinit var mGridItemDecoration: MediaGridItemDecoration
    /**
     * Null until setupRecyclerView runs; readers fall back to 0 for positions and span count.
     */
    private var mLayoutManager: MediaLayoutManager? = null
    private var mRecyclerView: ScaleRecyclerView? = null
    /**
     * Set in onViewCreated right after setupRecyclerView, so updateEmptyView only works once the
     * view exists.
     */
    private lateinit var mNoPhotosLayout: RelativeLayout
    private lateinit var mSelectTouchListener: SelectTouchListener

    /**
     * Adapter position of the cell last tapped, previewed or returned to; onMapSharedElements
     * looks up this cell's thumbnail.
     */
    private var mTargetPosition = 0
    /**
     * Only assigned by setupScrollBar, which runs only when hasFixedHeader is true;
     * animateScrollBarHide reads it unconditionally.
     */
    lateinit var mScrollBarLayout: FastScrollBar

    /**
     * Raw screen Y at ACTION_DOWN on the scroll bar; each move measures its finger travel from
     * here.
     */
    private var mTouchStartY = 0f
    /**
     * Last visible position minus one row, taken at ACTION_DOWN; downward drags count from this
     * base.
     */
    private var mDragStartOffset = 0
    /**
     * First visible position at ACTION_DOWN; upward drags count from this base.
     */
    private var mDragStartPosition = 0
    /**
     * isDraggingBar and isScrolling are both checked by hideScrollBarRunnable when it fires, so a
     * pending hide is skipped while either is true.
     */
    private var isDraggingBar = false
    private var isScrolling = false

    lateinit var mBackTopBtn: View
    /**
     * 1 for landscape and 0 for portrait, set once in onCreate; it selects the GridSizeHelper
     * formulas and the saved-state key.
     */
    private var mOrientationMode = 0
    /**
     * Set true by cacheSelectedItems and cleared by the finish and go-home events. While it is
     * true, onItemClick ignores taps and every list change recaches the list.
     */
    private var inDetailPage: Boolean = false
    private var mDefaultSpanCount = 0
    /**
     * Cells per screen from GridSizeHelper.countItemsInGrid; a scroll-bar jump of more than two of
     * these pauses Glide.
     */
    private var mPageCount = 0
    /**
     * Read from the "key-full-screen" argument in onCreate; when it is false the root view fits
     * system windows.
     */
    private var mFullScreenFlag = false
    /**
     * Recomputed by updateLargeSpan and handed to the adapter through touchListener.isLargeSpan.
     */
    private var mIsLargeSpan = false
    private var mPlaceholderDrawable: Drawable? = null
    lateinit var mLayoutInflater: LayoutInflater
    /**
     * Cell width in pixels for the current span count. It serves as the thumbnail size, the
     * preload size and the decoration's item height.
     */
    private var mItemSize = 0
    /**
     * Tracks the back-to-top button's state so show and hide write visibility only on a real
     * change.
     */
    private var mBackTopVisible = false

    /**
     * Renames the JVM getter of this delegated property so it does not clash with the
     * getViewModel() function declared below.
     */
    @get:JvmName("galleryViewModel2")
    private val viewModel by viewModels<GalleryViewModel2>()
    /**
     * Insertion order is the selection order; the adapter reads a cell's rank through
     * indexOfSelected.
     */
    private val mSelectedItems = mutableListOf<MediaItem>()
    /**
     * -1 until the first scroll-bar move is seen. A move whose clamped position equals the stored
     * one only resumes Glide; it is not reset when the finger lifts.
     */
    private var mLastDragPosition = -1
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posted one second ahead, so it rechecks both drag flags when it actually runs.
     */
    private val hideScrollBarRunnable = Runnable {
        if (!isDraggingBar && !isScrolling) animateScrollBarHide()
    }
    /**
     * Taken from getInitialMode in onCreate; mode 1 binds to MediaRepository and refreshes again
     * after a column change.
     */
    private var mMode = -1
    /**
     * Placeholder value; onCreate always overwrites it before any view is built.
     */
    private var mSpanCount = 4

    /**
     * 拖动多选回调
     */
    private val selectListener = object : SelectListener {
        override fun isSelected(position: Int): Boolean = isSelectedPosition(position)

        override fun isSelectable(position: Int): Boolean = mAdapter.getItem(position) is MediaItem

        override fun onSelectChanged(position: Int, selected: Boolean) {
            setItemSelected(position, selected)
        }
    }

    /**
     * 列表变化监听
     */
    val listChangeListener = AsyncListDiffer.ListListener<GalleryItem> { _, _ ->
        if (isInDetail()) cacheSelectedItems(null)
    }

    @JvmField
    val touchListener: MediaHoldListener = object : MediaHoldListener {
        override fun isSelectMode(): Boolean = this@BaseMediaFragment.isSelectMode()

        override fun isSelected(position: Int): Boolean = isSelectedPosition(position)

        // The first long press enters select mode, selects the pressed cell and arms the back
        // callback. Every accepted long press then starts drag-select from that position.
        // mSelectTouchListener is only initialized when isSelectionEnabled is true, which the
        // check below also requires.
        override fun onItemLongClick(view: View, position: Int) {
            if (!isSelectable()) return
            // isSelectionFull shows the limit toast as a side effect when it returns true.
            if (isSelectionEnabled() && !isSelectionFull()) {
                if (!this@BaseMediaFragment.isSelectMode()) {
                    setSelectMode(true)
                    toggleSelection(position)
                    backPressedCallback.isEnabled = true
                    mAdapter.notifyItemsChanged()
                }
                mSelectTouchListener.startSelect(true, position)
            }
        }

        override fun getPlaceholder(): Drawable? = mPlaceholderDrawable

        override fun getMaxSelectCount(): Int = this@BaseMediaFragment.getMaxSelectCount()

        override fun indexOfSelected(mediaItem: MediaItem): Int = mSelectedItems.indexOf(mediaItem)

        override fun isLargeSpan(): Boolean = mIsLargeSpan

        override fun getSpanCount(): Int = mLayoutManager?.spanCount ?: 0

        // While inDetailPage is true taps do nothing. In select mode a tap toggles the cell;
        // otherwise it records the target and defers to the subclass.
        override fun onItemClick(view: View, position: Int) {
            if (!isInDetail()) {
                if (this@BaseMediaFragment.isSelectMode()) {
                    toggleSelection(position)
                } else {
                    mTargetPosition = position
                    onItemClicked(view, position)
                }
            }
        }

        // A preview opens the detail page whatever the select mode.
        override fun onItemPreview(view: View, position: Int) {
            mTargetPosition = position
            openDetail(view, position)
        }

        override fun getRequestBuilder(): RequestBuilder<Drawable> = mRequestBuilder

        override fun isExtraEnabled(): Boolean = isItemExtraEnabled()
    }

    /**
     * 共享元素回调
     */
    private val sharedElementCallback = object : SharedElementCallback() {
        // Forces the shared view fully opaque before the snapshot, so a faded cell still yields a
        // visible snapshot.
        override fun onCaptureSharedElementSnapshot(sharedElement: View?, viewToGlobalMatrix: Matrix?, screenBounds: RectF?): Parcelable {
            sharedElement?.alpha = 1.0f
            return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds)
        }

        // Replaces the framework's mapping with the thumbnail of the cell at mTargetPosition,
        // found by its mediaTag view tag. If that cell is not laid out or its thumbnail has no
        // transition name, the incoming mapping is left unchanged.
        override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
            val mediaItem = mAdapter.getItem(mTargetPosition)
            if (mediaItem is MediaItem) {
                val itemView = getRecyclerView()?.findViewWithTag<View>(mediaItem.mediaTag)
                if (itemView != null) {
                    val imageView = itemView.findViewById<View>(R.id.gallery_thumbnail)
                    if (imageView.transitionName != null) {
                        names.clear()
                        names.add(imageView.transitionName)
                        sharedElements.clear()
                        sharedElements[imageView.transitionName] = imageView
                    }
                }
            }
        }
    }

    /**
     * 返回键回调: 选择模式下退出选择
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // Clears the selection on a later main-loop turn and disables itself, so the next back
            // press goes to the activity.
            if (isSelectMode()) {
                clearSelectionLater()
                isEnabled = false
            }
        }
    }

    abstract fun onViewDestroyed()
    abstract fun getLayoutId(): Int
    abstract fun createAdapter(): MediaAdapter
    /**
     * Called from onCreate before any view exists, on MemoryUpdatedEvent, and one second after a
     * column change in mode 1.
     */
    abstract fun refreshData()
    open fun refreshContentDelayed() {}

    /**
     * 设置空布局的显示状态
     * 输入: isEmpty - 是否为空
     */
    fun updateEmptyView(isEmpty: Boolean) {
        mNoPhotosLayout.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    open fun onViewReady(view: View) {}

    /**
     * EventBus registration comes first so events posted during setup are received.
     * setupRecyclerView must precede the scroll bar and back-top setup, which attach to
     * mRecyclerView and read mAdapter. The subclass hooks then run in order: onViewReady,
     * setupViews, refreshContentDelayed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.fitsSystemWindows = !mFullScreenFlag
        EventBusHelper.register(this)
        setupRecyclerView(view)
        // The scroll-bar listener calls showBackTopButton and hideBackTopButton, so both views are
        // set up together.
        if (hasFixedHeader()) {
            setupScrollBar(view)
            setupBackTop(view)
        }
        mNoPhotosLayout = view.findViewById(R.id.no_photos_layout)

        onViewReady(view)
        setupViews()
        refreshContentDelayed()
        if (needsSharedElementCallback()) activity?.setExitSharedElementCallback(sharedElementCallback)

        // Mode 1 feeds the grid straight from the MediaRepository singleton; each emission
        // replaces the list and rebinds every cell.
        if (getInitialMode() == 1) {
            val repository = MediaRepository.getInstance()
            repository.load(view.context)
            repository.getMediaData().observe(viewLifecycleOwner) {
                mAdapter.submitList(it)
                mAdapter.notifyItemsChanged()
            }
        }

        // One-shot restore: the first emission refills mSelectedItems, publishes it to
        // DetailDataStore and then removes this lifecycle's observers from the LiveData. Later
        // writes from updateSelectedLive therefore do not loop back here.
        if (isSelectMode()) {
            val selected = viewModel.selected
            selected.observe(viewLifecycleOwner) {
                mSelectedItems.clear()
                mSelectedItems.addAll(it)
                DetailDataStore.selectedList().value = mSelectedItems
                notifySelectionChanged()
                onItemsChangedHook()
                selected.removeObservers(viewLifecycleOwner)
            }
        }
    }

    /**
     * 通知是否处于选择模式
     * 输入: isSelectMode - 是否为选择模式
     */
    open fun setSelectMode(isSelectMode: Boolean) {
        // The base class only broadcasts the change; isSelectMode stays false unless a subclass
        // overrides it to track real state.
        if (shouldNotifyEvents()) EventBus.getDefault().post(MediaSelectModeEvent(isSelectMode))
    }

    /**
     * Item 点击回调
     * 输入: view - 视图; position - 位置
     */
    open fun onItemClicked(view: View, position: Int) {}

    /**
     * 缓存当前列表
     * 输入: clickItem - 点击的项
     */
    open fun cacheSelectedItems(clickItem: MediaItem?) {
        // The current list goes into the selectedItems slot in select mode and into allItems
        // otherwise. Setting inDetailPage makes listChangeListener keep that slot current.
        val currentList = mAdapter.getCurrentList() as List<MediaItem>
        if (isSelectMode()) {
            DetailDataStore.selectedItems().value = currentList
        } else {
            DetailDataStore.allItems().value = currentList
        }
        inDetailPage = true
    }

    /**
     * 打开详情页面
     * 输入: view - 视图; position - 位置
     */
    open fun openDetail(view: View, position: Int) {
        // The class's simple name travels in the intent; the reenter and finish events are matched
        // against it.
        val fromFragment = this::class.simpleName
        val act = activity ?: return

        val item = mAdapter.getItem(position)
        if (item is MediaItem) {
            // With a limit of exactly one, the selected list is not published for the detail page.
            if (isSelectMode() && getMaxSelectCount() != 1) {
                DetailDataStore.selectedList().value = mSelectedItems
            }
            val intent = Intent(act, SelectDetailActivity::class.java)
            cacheSelectedItems(item)
            cacheDetailPosition(position)
            // When arguments exist, the extras are written into that same Bundle, so the
            // fragment's own arguments also gain these keys.
            val bundle = arguments ?: Bundle()
            bundle.putParcelable("args-items", item)
            bundle.putString("args-from-fragment", fromFragment)
            bundle.putInt("args-max-select-count", getMaxSelectCount())
            intent.putExtras(bundle)

            // The cell view is paired under the item's mediaTag string; the detail page is
            // expected to use the same transition name.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(act, Pair.create(view, item.mediaTag.toString()))
            // Request code 1; results come back through onActivityResult, directly or via
            // ActivityResultEvent.
            startActivityForResult(intent, 1, options.toBundle())
        }
    }

    /**
     * 缓存详情位置
     * 输入: position - 位置
     */
    open fun cacheDetailPosition(position: Int) {
        // Select mode and browse mode keep separate position slots in DetailDataStore.
        if (isSelectMode()) DetailDataStore.detailPosition().value = position else DetailDataStore.position().value = position
    }

    /**
     * 设置 Item 选中状态
     * 输入: position - 目标位置; selected - 是否选中
     */
    fun setItemSelected(position: Int, selected: Boolean) {
        // Deselecting is always allowed; selecting stops when full, and isSelectionFull then shows
        // the limit toast.
        if (selected && isSelectionFull()) return
        setSelectedAt(position, selected)
    }

    /**
     * -1 means no limit, because isSelectionFull only compares when max is not -1; 0 would make
     * every selection attempt full.
     */
    open fun getMaxSelectCount(): Int = -1

    open fun isSelectable(): Boolean = true

    /**
     * Only the value 1 has meaning here: it loads MediaRepository in onViewCreated and schedules a
     * delayed refresh after column changes.
     */
    open fun getInitialMode(): Int = -1

    /**
     * 移除指定 Item 的选中状态
     * 输入: mediaItem - 要移除的媒体项
     */
    fun removeSelectedItem(mediaItem: MediaItem) {
        // The view model is updated right away, but no MediaSelectedChangedEvent or
        // MediaCountEvent is posted. With order display, the removed cell and every remaining
        // selected cell rebind, since their ranks shift. Otherwise the visible range rebinds:
        // first 12 and last 35 rebind 24 cells from 12.
        if (mSelectedItems.contains(mediaItem)) {
            mSelectedItems.remove(mediaItem)
            viewModel.selected.value = ArrayList(mSelectedItems)
            if (isShowSelectOrder()) {
                mAdapter.notifyItemChanged(mAdapter.indexOfMediaItem(mediaItem))
                for (m in mSelectedItems) mAdapter.notifyItemChanged(mAdapter.indexOfMediaItem(m))
            } else {
                val first = mLayoutManager?.findFirstVisibleItemPosition() ?: 0
                val last = mLayoutManager?.findLastVisibleItemPosition() ?: 0
                mAdapter.notifyItemRangeChanged(first, last - first + 1)
            }
        }
    }

    /**
     * 恢复保存的状态
     * 输入: savedInstanceState - 保存的实例状态
     */
    fun restoreState(savedInstanceState: Bundle?) {
        // Keys carry the class's simple name as a prefix, so subclasses saving into one bundle do
        // not overwrite each other. This runs from onCreate before mMode is set.
        if (savedInstanceState != null) {
            val simpleName = javaClass.simpleName
            if (savedInstanceState.getBoolean("${simpleName}key-select-mode", false)) backPressedCallback.isEnabled = true
            inDetailPage = savedInstanceState.getBoolean("${simpleName}key-in-detail")
            onRestoreSavedState(savedInstanceState)
        }
    }

    fun getMode(): Int = mMode

    open fun onRestoreSavedState(savedInstanceState: Bundle) {}

    open fun onSpanCountChanged(spanCount: Int) {}

    /**
     * 滚动到顶部
     */
    fun scrollToTop() {
        // When the first fully visible cell is more than ten rows down and the offset is over two
        // screen heights, the list first jumps near the top. For example, with span 4, a first
        // cell of 60 beyond 40 and an offset of 5000 on a 2000 px screen, it jumps to 4000 px
        // above item 0. The smooth scroll then covers only that distance.
        val height = context?.resources?.displayMetrics?.heightPixels ?: 0
        val firstVisible = mLayoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
        if (firstVisible > (mLayoutManager?.spanCount ?: 0) * 10) {
            if ((mRecyclerView?.computeVerticalScrollOffset() ?: 0) > height * 2) {
                mLayoutManager?.scrollToPositionWithOffset(0, -height * 2)
            }
        }
        mRecyclerView?.smoothScrollToPosition(0)
    }

    /**
     * 选择所有 Item
     */
    fun selectAll() {
        // Adds every MediaItem row in adapter order and skips headers. It posts no per-item
        // MediaSelectedChangedEvent, only the count through notifySelectionChanged.
        mSelectedItems.clear()
        val itemCount = mAdapter.itemCount
        for (i in 0 until itemCount) {
            val item = mAdapter.getItem(i)
            if (item is MediaItem) mSelectedItems.add(item)
        }
        notifySelectionChanged()
        onSelectionStateChanged()
        mAdapter.notifyItemsChanged()
    }

    /**
     * 设置指定 Item 的选择状态
     * 输入: position - 位置; selected - 是否选择
     */
    fun setSelectedAt(position: Int, selected: Boolean) {
        // Posts one ADD or REMOVE event per real change. When nothing changes it returns before
        // any rebind or count update.
        val item = mAdapter.getItem(position)
        if (item is MediaItem) {
            val contains = mSelectedItems.contains(item)
            if (selected && !contains) {
                mSelectedItems.add(item)
                EventBus.getDefault().post(MediaSelectedChangedEvent(MEDIA_EVENT_TYPE_ADD, item))
            } else if (!selected && contains) {
                mSelectedItems.remove(item)
                EventBus.getDefault().post(MediaSelectedChangedEvent(MEDIA_EVENT_TYPE_REMOVE, item))
            } else return

            mAdapter.notifyItemChanged(position)
            notifySelectionChanged()
        }
    }

    /**
     * 切换 Item 选择状态
     * 输入: position - 位置
     */
    private fun toggleSelection(position: Int) {
        // canSelectItem filters first. Removal always works, and with order display every
        // remaining selected cell rebinds. Adding when full leaves the list unchanged but still
        // rebinds the cell and reposts the count.
        val item = mAdapter.getItem(position)
        if (item is MediaItem) {
            if (canSelectItem(item)) {
                if (mSelectedItems.contains(item)) {
                    mSelectedItems.remove(item)
                    EventBus.getDefault().post(MediaSelectedChangedEvent(MEDIA_EVENT_TYPE_REMOVE, item))
                    if (isShowSelectOrder()) {
                        for (selectedItem in mSelectedItems) {
                            mAdapter.notifyItemChanged(mAdapter.indexOfMediaItem(selectedItem))
                        }
                    }
                } else if (!isSelectionFull()) {
                    mSelectedItems.add(item)
                    EventBus.getDefault().post(MediaSelectedChangedEvent(MEDIA_EVENT_TYPE_ADD, item))
                }
                mAdapter.notifyItemChanged(position)
                notifySelectionChanged()
            }
        }
    }

    fun getLayoutManager(): MediaLayoutManager? = mLayoutManager
    fun getTouchListener(): MediaHoldListener = touchListener

    /**
     * 更新列数
     * 输入: column - 目标列数
     */
    fun updateColumnCount(column: Int) {
        // Only acts when the new count is in range for the orientation and differs from the
        // current one, so the scale listener can blindly step by one. It recomputes cell size and
        // page count, then the decoration, thumbnails and preloader, then rebinds every cell.
        if (GridSizeHelper.isInRange(column, mOrientationMode) && mSpanCount != column) {
            mSpanCount = column
            mItemSize = GridSizeHelper.computeItemWidth(column, mOrientationMode)
            mPageCount = GridSizeHelper.countItemsInGrid(mItemSize, mOrientationMode)
            mGridItemDecoration.setItemHeight(mItemSize)
            mAdapter.setThumbnailSize(mItemSize)

            mRecyclerView?.removeOnScrollListener(mPreload)
            // The preloader looks ten rows ahead, and the view cache below is sized to the same
            // ten rows.
            mPreload = RecyclerViewPreloader(Glide.with(this), mAdapter, FixedPreloadSizeProvider<Any>(mItemSize, mItemSize), mSpanCount * 10)
            mRecyclerView?.addOnScrollListener(mPreload)
            mRecyclerView?.setItemViewCacheSize(mSpanCount * 10)

            mLayoutManager?.spanCount = column
            updateLargeSpan(column)
            mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
            mRecyclerView?.invalidateItemDecorations()
            // onSpanCountChanged fires only in portrait, while onColumnChanged fires in both
            // orientations.
            if (mOrientationMode == 0) onSpanCountChanged(column)
            onColumnChanged(column)
        }
    }

    fun getRecyclerView(): ScaleRecyclerView? = mRecyclerView
    fun setInDetail(isDetail: Boolean) { inDetailPage = isDetail }
    fun getSelectedItems(): MutableList<MediaItem> = mSelectedItems
    fun getPageCount(): Int = mPageCount
    fun getSpanCount(): Int = mSpanCount

    open fun onColumnChanged(spanCount: Int) {
        // Posted on the view, so nothing runs if the view is already gone when this is called.
        if (mMode == 1) view?.postDelayed({ refreshData() }, 1000L)
    }

    /**
     * A scale-up raises the column count and a scale-down lowers it. Preset mode steps through
     * GridSizeHelper's mapping for the orientation; otherwise the count moves by one and
     * updateColumnCount drops out-of-range results.
     */
    open fun createScaleListener(): ScaleRecyclerView.OnScaleListener? = object : ScaleRecyclerView.OnScaleListener {
        override fun onScaleUp() {
            if (GalleryConfig.usePresetColumns()) {
                val landscape = if (context != null) MediaItemUtils.isLandscape(context!!) else false
                updateColumnCount(GridSizeHelper.spanForColumn(getLayoutManager()?.spanCount ?: 0, landscape))
            } else {
                updateColumnCount((getLayoutManager()?.spanCount ?: 0) + 1)
            }
        }

        override fun onScaleDown() {
            if (GalleryConfig.usePresetColumns()) {
                val landscape = if (context != null) MediaItemUtils.isLandscape(context!!) else false
                updateColumnCount(GridSizeHelper.columnTypeForSpan(getLayoutManager()?.spanCount ?: 0, landscape))
            } else {
                updateColumnCount((getLayoutManager()?.spanCount ?: 0) - 1)
            }
        }
    }

    /**
     * 恢复保存的 spanCount
     * 输入: savedInstanceState - 保存的状态; spanCount - 默认 spanCount
     */
    fun restoreSpanCount(savedInstanceState: Bundle, spanCount: Int): Int {
        // onSaveInstanceState writes only the key for the orientation at save time, so a saved
        // value is converted only after a rotation. A portrait 4 becomes mapSpan(4) in landscape,
        // and a landscape value goes through resolveSpan in portrait. Without a rotation, the
        // spanCount passed in is returned.
        val simpleName = javaClass.simpleName
        val portrait = savedInstanceState.getInt("${simpleName}key-column-portrait")
        val n = if (portrait != 0 && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) GridSizeHelper.mapSpan(portrait) else spanCount
        val land = savedInstanceState.getInt("${simpleName}key-column-land")
        return if (land != 0 && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) GridSizeHelper.resolveSpan(land) else n
    }

    fun showSelectLimitToast() {
        DisplayUtils2.showToast(context, getMaxSelectCount())
    }

    /**
     * Activity 结果回调
     * 输入: requestCode - 请求码; resultCode - 结果码; data - Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result, whether delivered directly or through ActivityResultEvent, re-enables ads
        // for this fragment.
        super.onActivityResult(requestCode, resultCode, data)
        MediaItemUtils.setAdsEnabled(this, true)
    }

    open fun getViewModel(): GalleryViewModel2 = viewModel

    open fun hasScrollBar(): Boolean = false

    fun getSelectedCount(): Int = mSelectedItems.size

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Despite its name, isEventBusEnabled gates the back callback here. Registering with this
        // fragment as owner ties the callback to its lifecycle.
        if (activity != null && isEventBusEnabled()) {
            (activity as FragmentActivity).onBackPressedDispatcher.addCallback(this, backPressedCallback)
        }
        // The placeholder and default span are read here, before onCreate runs.
        mPlaceholderDrawable = ContextCompat.getDrawable(context, R.drawable.picture_placeholder)
        mDefaultSpanCount = defaultColumnCount()
    }

    open fun defaultColumnCount(): Int = getDefaultColumnCount()

    /** The common/lib grids' name for defaultColumnCount. */
    open fun getDefaultColumnCount(): Int {
        return FeatureFlags.getInstance().defaultSpanCount()
    }

    open fun isItemExtraEnabled(): Boolean = false

    open fun hasFixedHeader(): Boolean = false

    /**
     * 通知选择项变化
     */
    open fun notifySelectionChanged() {
        // shouldNotifyEvents gates only the broadcast; the view model's LiveData is always
        // updated.
        if (shouldNotifyEvents()) {
            EventBus.getDefault().post(MediaCountEvent(mSelectedItems.size, isAllSelected()))
        }
        updateSelectedLive()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Worked case: a default of 4 in landscape becomes mapSpan(4), and a saved bundle may then
        // replace it. The cell size and page count follow from the final value, ahead of any view.
        // refreshData runs last, after the mode and full-screen flag are known.
        mOrientationMode = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 1 else 0
        var spanCount = defaultColumnCount()
        if (mOrientationMode == 1) spanCount = GridSizeHelper.mapSpan(spanCount)
        mSpanCount = spanCount
        if (savedInstanceState != null) mSpanCount = restoreSpanCount(savedInstanceState, spanCount)
        mItemSize = GridSizeHelper.computeItemWidth(mSpanCount, mOrientationMode)
        mPageCount = GridSizeHelper.countItemsInGrid(mItemSize, mOrientationMode)
        restoreState(savedInstanceState)
        mMode = getInitialMode()
        arguments?.let { mFullScreenFlag = it.getBoolean("key-full-screen", false) }
        refreshData()
    }

    open fun isInDetail(): Boolean = inDetailPage

    open fun isSelectMode(): Boolean = false

    /**
     * 设置 BackTop 按钮
     * 输入: view - 包含按钮的视图
     */
    fun setupBackTop(view: View) {
        mBackTopBtn = view.findViewById(R.id.fragment_back_top)
        mBackTopBtn.setOnClickListener { scrollToTop() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept so subclasses can inflate extra views with the same inflater.
        mLayoutInflater = inflater
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * 设置 RecyclerView
     * 输入: view - 包含 RecyclerView 的视图
     */
    fun setupRecyclerView(view: View) {
        // The layout manager is set before the adapter, and the span-size lookup after it, since
        // the adapter builds the lookup for that manager. Item animations are turned off on the
        // RecyclerView.
        mRequestBuilder = Glide.with(this).asDrawable()
        mRecyclerView = view.findViewById(R.id.fragment_recycler_view)
        mRecyclerView?.let { SpanUtils.setAnimationsEnabled(it, false) }
        val layoutManager = MediaLayoutManager(view.context, mSpanCount)
        mLayoutManager = layoutManager
        mRecyclerView?.layoutManager = layoutManager
        mAdapter = createAdapter()
        mRecyclerView?.adapter = mAdapter
        mLayoutManager?.spanSizeLookup = mAdapter.createSpanSizeLookup(mLayoutManager!!)
        mAdapter.setThumbnailSize(mItemSize)

        val itemSpacing = DimenUtils.getDimen(view.context, R.dimen.item_spacing)
        mGridItemDecoration = MediaGridItemDecoration(itemSpacing)
        mGridItemDecoration.setItemHeight(mItemSize)
        mRecyclerView?.addItemDecoration(mGridItemDecoration)

        mPreload = RecyclerViewPreloader(Glide.with(this), mAdapter, FixedPreloadSizeProvider<Any>(mItemSize, mItemSize), mSpanCount * 10)
        mRecyclerView?.addOnScrollListener(mPreload)
        mRecyclerView?.setItemViewCacheSize(mSpanCount * 10)

        mRecyclerView?.setOnScaleListener(createScaleListener())

        // Registered as both the adapter's section source and a scroll listener, scoped to the
        // fragment's lifecycleScope rather than the view's.
        val provider = MediaPreloadListener(view.context, mAdapter, mSpanCount * 10, lifecycleScope)
        mAdapter.sectionAdapter = provider
        mRecyclerView?.addOnScrollListener(provider)
        updateLargeSpan(mSpanCount)

        // mSelectTouchListener exists only when this returns true; the long-press handler checks
        // the same condition before using it.
        if (isSelectionEnabled()) {
            mSelectTouchListener = SelectTouchListener.create(requireContext(), selectListener, null)
            mRecyclerView?.addOnItemTouchListener(mSelectTouchListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Other registered grids answer this event by reinstalling their exit shared-element
        // callback on the activity. This fragment is already unregistered by now.
        EventBus.getDefault().post(MediaRefreshEvent())
    }

    /**
     * 设置 ScrollBar
     * 输入: view - 包含 ScrollBar 的视图
     */
    fun setupScrollBar(view: View) {
        // The bar starts hidden and is shown at once only when hasScrollBar is true. A finger drag
        // on a list that overflows the screen makes it visible regardless.
        mScrollBarLayout = view.findViewById(R.id.fastscrollbar_layout)
        mScrollBarLayout.hide()
        mRecyclerView?.let { mScrollBarLayout.attachTo(it) }
        if (hasScrollBar()) mScrollBarLayout.show()

        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // When scrolling stops and the bar is not held, a single hide is scheduled one
                    // second later. The back-top button appears once the first fully visible cell
                    // is past position 0.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isScrolling = false
                        if (!isDraggingBar) {
                            mainHandler.removeCallbacks(hideScrollBarRunnable)
                            mainHandler.postDelayed(hideScrollBarRunnable, 1000L)
                        }
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0) showBackTopButton()
                            else hideBackTopButton()
                        }
                    }
                    // The bar is revealed and slid back into place only when some cell is off
                    // screen at either end.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        isScrolling = true
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
                            val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                            if (lastVisiblePosition < mAdapter.itemCount - 1 || firstVisiblePosition > 0) {
                                if (mScrollBarLayout.visibility != View.VISIBLE) mScrollBarLayout.visibility = View.VISIBLE
                                mScrollBarLayout.translationX = 0f
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onRecyclerScrolled(recyclerView, dx, dy)
                mScrollBarLayout.onScrolled()
            }
        })

        // Only height changes trigger a relayout of the bar against the current list.
        mScrollBarLayout.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom != oldBottom) mScrollBarLayout.onLayoutChanged(mAdapter.getCurrentList())
        }

        mScrollBarLayout.scrollbar.setOnTouchListener(object : View.OnTouchListener {
            // Every event is consumed, so the bar's own touches never reach the list beneath it.
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                if (event == null) return false
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // A drag on the bar announces itself and disables the host ViewPager until
                        // the finger lifts.
                        EventBus.getDefault().post(MediaScrollStartEvent())
                        if (hasScrollBar()) mScrollBarLayout.onTouchStart()
                        EventBus.getDefault().post(ViewPagerEnabledEvent(false))
                        isDraggingBar = true
                        mTouchStartY = event.rawY
                        mDragStartOffset = (mLayoutManager?.findLastVisibleItemPosition() ?: 0) - (mLayoutManager?.spanCount ?: 0)
                        mDragStartPosition = mLayoutManager?.findFirstVisibleItemPosition() ?: 0
                    }
                    MotionEvent.ACTION_MOVE -> {
                        isDraggingBar = true
                        // Worked case: a 1000 px bar, a 250 px drag down and 2000 items give a
                        // ratio of 0.25 and a count of 500, so the target is mDragStartOffset +
                        // 500. Upward drags give a negative count added to mDragStartPosition, and
                        // the result is clamped into [0, itemCount - 1].
                        val ratio = (event.rawY - mTouchStartY) / mScrollBarLayout.height
                        val count = (mAdapter.itemCount * ratio).toInt()
                        val targetPosition = (if (count > 0) mDragStartOffset else mDragStartPosition) + count
                        var clampedPosition = if (targetPosition >= 0) targetPosition else 0
                        if (clampedPosition >= mAdapter.itemCount) clampedPosition = mAdapter.itemCount - 1

                        // The list only scrolls when the clamped position changes. A jump of more
                        // than two pages pauses Glide until a move repeats the same position or
                        // the finger lifts.
                        if (mLastDragPosition >= 0 && mLastDragPosition != clampedPosition) {
                            mRecyclerView?.scrollToPosition(clampedPosition)
                            // 跳动较大时暂停图片加载
                            if (Math.abs(clampedPosition - mLastDragPosition) > mPageCount * 2) {
                                Glide.with(v.context).pauseRequests()
                            }
                            if (clampedPosition != 0 && mLastDragPosition < clampedPosition) showBackTopButton()
                        } else {
                            Glide.with(v.context).resumeRequests()
                        }
                        mLastDragPosition = clampedPosition
                    }
                    else -> {
                        // Lift or cancel resumes Glide, ends the drag visuals, re-enables the
                        // pager and schedules the hide.
                        Glide.with(v.context).resumeRequests()
                        isDraggingBar = false
                        mScrollBarLayout.onTouchEnd()
                        EventBus.getDefault().post(ViewPagerEnabledEvent(true))
                        // This drops the pending delayed hide, so at most one delayed
                        // hide is pending at a time.
                        mainHandler.removeCallbacks(hideScrollBarRunnable)
                        mainHandler.postDelayed(hideScrollBarRunnable, 1000L)
                        val layoutManager = mLayoutManager
                        if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            hideBackTopButton()
                        }
                    }
                }
                return true
            }
        })
    }

    /**
     * Unregistering here means events posted while the fragment has no view, such as selection
     * mirrors, are not received.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
        resetViewModelState()
        onViewDestroyed()
    }

    /** Whether the activity's exit transition maps its shared element to this grid's cell. */
    open fun needsSharedElementCallback(): Boolean = true

    /** Clears what the view model holds for this grid once its view is gone. */
    open fun resetViewModelState() {}

    open fun isSelectionEnabled(): Boolean = true

    /**
     * 判断是否注册返回键回调
     * 返回: 是否需要注册
     */
    open fun isEventBusEnabled(): Boolean = true

    /**
     * 判断是否已全选
     * 返回: 是否全选
     */
    open fun isAllSelected(): Boolean = mSelectedItems.size == mAdapter.getCurrentList().size

    /**
     * 判断指定位置是否被选中
     * 输入: position - 位置
     * 返回: 是否被选中
     */
    fun isSelectedPosition(position: Int): Boolean {
        // Non-media rows, and positions for which the adapter returns null, report false.
        val item = mAdapter.getItem(position)
        if (item != null && item is MediaItem) {
            return mSelectedItems.contains(item)
        }
        return false
    }

    open fun shouldNotifyEvents(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityReenterEvent(event: ActivityReenterEvent) {
        // Matching is by simple class name, so every registered instance of the same subclass
        // reacts.
        if (event.fromFragment == this::class.simpleName) {
            onReturnedFromDetail(event.mediaItem as MediaItem)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultEvent(event: ActivityResultEvent) {
        onActivityResult(event.requestCode, event.resultCode, event.data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetailActivityFinishEvent(event: DetailActivityFinishEvent) {
        // Pending finishes are ignored; only a final finish leaves detail mode and resumes paused
        // Glide requests on this fragment and its children.
        if (event.fromFragment == this::class.simpleName && !event.isPending) {
            inDetailPage = false
            Glide.with(this).resumeRequestsRecursive()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditorGo2Home(event: EditorGo2HomeEvent) {
        inDetailPage = false
        Glide.with(this).resumeRequestsRecursive()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSharedElementCallback(event: MediaRefreshEvent) {
        activity?.setExitSharedElementCallback(sharedElementCallback)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onSelectedChangedEvent(event: MediaSelectedChangedEvent) {
        // An item not present in the adapter still changes the list, but no count update is sent
        // for it.
        // The event carries any gallery item; only media items are picked.
        val mediaItem = event.mediaItem as? MediaItem ?: return
        // This only mirrors changes made elsewhere while this grid is in select mode and not
        // resumed. The resumed grid that posted the event ignores it. Any type other than ADD is
        // handled as a removal.
        if (!isResumed && isSelectMode()) {
            if (event.type == MEDIA_EVENT_TYPE_ADD) {
                mSelectedItems.add(mediaItem)
            } else {
                val index = mSelectedItems.indexOf(mediaItem)
                if (index >= 0 && index < mSelectedItems.size) {
                    mSelectedItems.removeAt(index)
                }
            }
            val position = mAdapter.indexOfMediaItem(mediaItem)
            if (position >= 0 && position < mAdapter.itemCount) {
                mAdapter.notifyItemChanged(position)
                notifySelectionChanged()
            }
        }
    }

    /**
     * 检查选择数量是否已满
     * 返回: 是否已满
     */
    fun isSelectionFull(): Boolean {
        // Worked case: with max 9 and 9 selected the result is full and the toast shows; with max
        // -1 it is never full.
        val max = getMaxSelectCount()
        val current = mSelectedItems.size
        val full = max != -1 && current >= max
        if (full) showSelectLimitToast()
        return full
    }

    open fun canSelectItem(mediaItem: MediaItem): Boolean = true

    /**
     * 选中项变化时是否刷新全部已选项
     */
    open fun isShowSelectOrder(): Boolean = false

    /**
     * 从详情返回后的处理
     * 输入: shareResult - 共享结果
     */
    fun onReturnedFromDetail(shareResult: MediaItem) {
        // If the target cell is already on screen, supportStartPostponedEnterTransition runs at once. Otherwise the list scrolls
        // there first and supportStartPostponedEnterTransition waits for the next layout pass.
        val targetPosition = mAdapter.indexOfMediaItem(shareResult)
        // Items no longer in the list are ignored, and the return transition is then not postponed
        // here.
        if (targetPosition >= 0 && targetPosition < mAdapter.getCurrentList().size) {
            mTargetPosition = targetPosition
            val first = mLayoutManager?.findFirstVisibleItemPosition() ?: 0
            val last = mLayoutManager?.findLastVisibleItemPosition() ?: 0
            // The callback is reinstalled so the mapping uses the new mTargetPosition, and the
            // enter transition is held until the cell is laid out.
            activity?.setExitSharedElementCallback(sharedElementCallback)
            activity?.supportPostponeEnterTransition()
            if (targetPosition >= first && targetPosition <= last) {
                activity?.supportStartPostponedEnterTransition()
            } else {
                mRecyclerView?.scrollToPosition(targetPosition)
                mRecyclerView?.requestLayout()
                mRecyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removes itself on the first layout pass, so the transition is started
                        // only once.
                        getRecyclerView()?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        activity?.supportStartPostponedEnterTransition()
                    }
                })
            }
        }
    }

    /**
     * 动画隐藏滚动条
     */
    fun animateScrollBarHide() {
        // When isResumed is false the bar is hidden at once, with no animation.
        if (!isResumed) {
            mScrollBarLayout.visibility = View.GONE
            return
        }
        // The bar slides right by its width, or left in right-to-left layouts.
        var target = mScrollBarLayout.width.toFloat()
        if (context != null) {
            target = (mScrollBarLayout.width * (if (FeatureFlags.isRtl(requireContext())) -1 else 1)).toFloat()
        }
        val animator = ValueAnimator.ofFloat(0f, target)
        animator.addUpdateListener { animation ->
            if (!isScrolling) {
                val value = animation.animatedValue as Float
                mScrollBarLayout.translationX = value
                // Only the final frame reaches the target exactly; it hides the bar and resets
                // translation for the next show.
                if (value == target) {
                    mScrollBarLayout.visibility = View.GONE
                    mScrollBarLayout.translationX = 0f
                }
            }
        }
        animator.duration = 500L
        animator.start()
    }

    open fun onSelectionCleared() {}

    open fun onClearSelectionHook() {}

    /**
     * 根据列数更新是否为大列数
     * 输入: spanCount - 列数
     */
    fun updateLargeSpan(spanCount: Int) {
        // Tablets use the landscape-mapped threshold mapSpan(5) and phones use 5. requireContext
        // throws IllegalStateException while detached, which falls back to the phone rule.
        mIsLargeSpan = try {
            if (DeviceUtils.isTablet(requireContext())) {
                spanCount > GridSizeHelper.mapSpan(5)
            } else {
                spanCount > 5
            }
        } catch (e: IllegalStateException) {
            spanCount > 5
        }
    }

    /**
     * RecyclerView 滚动监听回调
     * 输入: recyclerView - RecyclerView; dx - 横向偏移; dy - 纵向偏移
     */
    open fun onRecyclerScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

    override fun onResume() {
        super.onResume()
        // On return to the screen in select mode, the count and LiveData are reposted from the
        // current list, including changes mirrored while paused.
        if (isSelectMode()) notifySelectionChanged()
    }

    /**
     * 延迟退出选择模式并清除选择
     */
    fun clearSelectionLater() {
        // The clear runs on a later main-loop turn, after the current back dispatch has returned.
        mainHandler.post {
            setSelectMode(false)
            mSelectedItems.clear()
            notifySelectionChanged()
            onSelectionCleared()
            backPressedCallback.isEnabled = false
            mAdapter.notifyItemsChanged()
        }
    }

    open fun onSelectionStateChanged() {}

    // Names the grids of common/lib (BaseControlMediaFragment, MediaGridFragment) use.

    /** The grid's adapter. */
    fun getAdapter(): MediaAdapter = mAdapter

    /** Whether opening a cell's page animates the cell into it (shared element). */
    open fun isTransitionEnabled(): Boolean = false

    /** The gap between cells, in pixels; 0 while detached (the album picker reloads its popped picker before adding it again). */
    val itemSpacing: Int get() = context?.let { DimenUtils.getDimen(it, R.dimen.item_spacing) } ?: 0

    /** Called from onViewCreated once the grid is set up: subclasses start observing here. */
    open fun setupViews() {}

    /**
     * Keys match those read by restoreState and restoreSpanCount, and the span is stored only
     * under the current orientation's key. Pushing the selection to the view model lets the
     * recreated view's one-shot observer restore it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val simpleName = javaClass.simpleName
        outState.putBoolean("${simpleName}key-select-mode", isSelectMode())
        if (isSelectMode()) updateSelectedLive()
        if (mOrientationMode == 1) outState.putInt("${simpleName}key-column-land", mSpanCount)
        else outState.putInt("${simpleName}key-column-portrait", mSpanCount)
        outState.putBoolean("${simpleName}key-in-detail", inDetailPage)
    }

    open fun onItemsChangedHook() {}

    /**
     * 清除所有选择并刷新数据
     */
    fun resetSelectionState() {
        // Unlike clearSelectionLater, this clears at once and leaves the select mode and the back
        // callback as they are.
        mSelectedItems.clear()
        notifySelectionChanged()
        onClearSelectionHook()
        mAdapter.notifyItemsChanged()
    }

    /**
     * 更新选中项的 LiveData
     */
    private fun updateSelectedLive() {
        // A fresh copy is posted, so observers never hold the mutable list itself.
        viewModel.selected.value = ArrayList(mSelectedItems)
    }

    /**
     * 显示 BackTop 按钮
     */
    private fun showBackTopButton() {
        if (mBackTopVisible) return
        mBackTopVisible = true
        mBackTopBtn.visibility = View.VISIBLE
    }

    /**
     * 隐藏 BackTop 按钮
     */
    private fun hideBackTopButton() {
        if (!mBackTopVisible) return
        mBackTopVisible = false
        mBackTopBtn.visibility = View.GONE
    }

    companion object {
        /**
         * onSelectedChangedEvent treats any type other than ADD as a removal.
         */
        private const val MEDIA_EVENT_TYPE_ADD = 0
        private const val MEDIA_EVENT_TYPE_REMOVE = 1
    }
}
