/*
 * Shows a grid of albums, lets the user long-press into a multi-select mode, and runs delete and
 * rename operations on the chosen albums. Subclasses supply the layout, the album LiveData and the
 * way a sort option is applied; observed data flows through onAlbumDataChanged into the adapter.
 * Selection lives in selectMode and selectedItems and is mirrored to EventBus events, the bottom
 * control bar and the back-press callback. Delete and rename first ask the view model for the
 * albums' media with request code 0 or 1; mediaPickCallback then branches on the Android version,
 * and system-request results return through onActivityResult. A tapped album may wait behind an
 * interstitial ad and is then opened from onResume.
 */
package com.fenvaro.photos.gallery.common.lib.ui.album

import adapter.BaseAlbumAdapter
import album.AlbumData
import album.SortOptionManager
import albumlist.AlbumAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.AlbumClickListener
import callback.AlbumOperationCallback
import callback.MediaPickCallback
import com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.common.lib.widget.SelectAlbumControlBar
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.ui.DialogHelper
import com.fenvaro.pinview.fragment.PinFragment
import com.fenvaro.promotion.ads.helper.AdsHelper
import app.utils.CommonUtils
import creator.AlbumNameDialog
import app.slider.GridSpacingDecoration
import gallery.dialog.ProgressDialog
import event.AlbumSelectionEvent
import event.SelectModeEvent
import app.gallery.ui.BundleUtils
import app.gallery.ui.FragmentManagerUtils
import app.gallery.ui.FragmentWindowUtils
import app.gallery.ui.MediaItemUtils
import app.gallery.ui.RecyclerViewUtils
import app.gallery.media.MediaGridFragment
import app.gallery.media.PrivateMediaFragment
import app.gallery.media.RecycleBinFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pin.PinFragmentListener
import app.preferences.AppPreferences
import progress.ProgressState
import res.R
import app.settings.Toggle
import sort.SortOption
import app.ui.permission.ResourceStrings
import util.DeviceConfig
import utils.FragmentRegistry
import utils.ToastHelper

abstract class AbstractAlbumFragment : Fragment() {

    /** 由子类实现，提供布局资源 ID */
    abstract fun getLayoutResId(): Int

    /** 由子类实现，提供相册数据的 LiveData */
    abstract fun getAlbumDataLiveData(): LiveData<AlbumData>

    /** 创建相册列表 Fragment，可被子类覆盖 */
    open fun createAlbumListFragment(bundle: Bundle?): AlbumFragment {
        // Passes this fragment's arguments (which may be null) and the subclass's default sort
        // type to the factory.
        return AlbumFragment.newInstance(bundle, getDefaultSortType())
    }

    /** 默认排序类型，可被子类覆盖 */
    open fun getDefaultSortType(): Int {
        return 5
    }

    /** 创建 RecyclerView 的间距 ItemDecoration，可由子类自定义覆写 */
    open fun createItemDecoration(context: Context): RecyclerView.ItemDecoration {
        // Spacing comes from three dimension resources resolved against the given context.
        return GridSpacingDecoration(context, R.dimen.b, R.dimen.c, R.dimen.a)
    }

    /** 可选：View 初始化完成后（onViewCreated 中回调） */
    open fun onViewInitialized(view: View) {}

    /** 布局中的 RecyclerView */
    lateinit var mRecyclerView: RecyclerView

    /** RecyclerView 的 Adapter 实例 */
    lateinit var mAdapter: BaseAlbumAdapter

    /**
     * Themed clone of the inflater, built in onCreateView; createAdapter reads it, so the adapter
     * can only be created after onCreateView has run.
     */
    lateinit var mLayoutInflater: LayoutInflater

    /**
     * Scoped to the host activity, so every fragment of that activity shares this instance and its
     * progress and state.
     */
    val viewModel: GalleryViewModel by activityViewModels()
    /**
     * Starts disabled and is enabled only while select mode is on, so a back press leaves select
     * mode instead of leaving the screen. It turns itself off at once, and the posted reset turns
     * it off again.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (isSelectMode()) {
                resetSelectionDelayed()
                isEnabled = false
            }
        }
    }

    /**
     * Shown only in select mode; its callback is operationCallback, set in onViewCreated.
     */
    lateinit var mBottomControlBar: SelectAlbumControlBar

    /**
     * Taken from AlbumData.canSelectSize and compared with the selection size in isAllSelected.
     */
    protected var totalAlbumCount = 0
    /**
     * Set from the delete dialog's answer. On Android 11 and later it chooses between trashing and
     * deleting; on earlier versions it chooses between copyMedia and moveMedia.
     */
    private var copyMode: Boolean = true

    /**
     * Used by resetSelectionDelayed, so the reset runs after the current callback or event has
     * returned.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var selectMode = false
    /**
     * Read from the "key-show-recycler_check" argument and only passed to the delete confirmation
     * dialog.
     */
    private var showRecyclerCheck: Boolean = false
    /**
     * Membership is checked with contains, so it relies on AlbumItem equality; it is saved and
     * restored together with selectMode.
     */
    private val selectedItems = mutableListOf<AlbumItem>()

    /** 执行相册操作时使用的选中相册副本 */
    private val pendingAlbums = mutableListOf<AlbumItem>()

    /** 记录最近的排序参数（从 SortOptionManager 获取） */
    protected var sortOption: SortOption = SortOption()
    /**
     * Routes adapter clicks: in select mode a tap toggles the row; otherwise it opens the album,
     * possibly after an ad.
     */
    protected val albumClickListener = object : AlbumClickListener {
        override fun onItemClick(view: View, position: Int) {
            super.onItemClick(view, position)
            if (selectMode) {
                toggleItemSelection(position)
            } else {
                mAdapter.getAlbumItem(position)?.let { albumItem ->
                    mClickAlbumItem = albumItem
                    activity?.let {
                        // When an ad is shown, opening is deferred: the flag stays true and
                        // restoreClickedAlbum opens mClickAlbumItem on the next onResume.
                        val ads =
                            AdsHelper.getInstance(it.application).showInterstitial(it)
                        showInterstitialAd = ads

                        if (!showInterstitialAd) {
                            openAlbum(albumItem)
                        }
                    }
                }
            }
        }

        override fun onItemLongClick(position: Int) {
            // A long press does nothing if the subclass forbids selection or the position has no
            // album item.
            if (!isSelectionAllowed()) return
            val albumItem = mAdapter.getAlbumItem(position) ?: return
            if (albumItem.isSelectable) {
                // Only the first long press enters select mode, with that album already selected;
                // later long presses in select mode change nothing.
                if (!selectMode) {
                    selectMode = true
                    updateSelectMode(true)
                    backPressedCallback.isEnabled = true
                    selectedItems.add(albumItem)
                    updateSelectionState()
                    mAdapter.refresh()
                }
            } else {
                // A non-selectable album only triggers a toast.
                context?.let { ctx ->
                    ToastHelper.instance.show(ctx)
                }
            }
        }

        override fun isAlbumSelected(albumItem: AlbumItem): Boolean {
            return selectedItems.contains(albumItem)
        }

        override fun onCreateAlbumClick() {
            context?.let { ctx ->
                AlbumNameDialog.show(ctx) { albumName ->
                    val bundle = arguments ?: Bundle()
                    // Writes into the fragment's own arguments bundle when one exists, so these
                    // keys stay in it after the picker activity starts.
                    bundle.putString("key-album-name", albumName)
                    bundle.putBoolean("key-select-album", false)
                    bundle.putInt("args-media-type", 1)
                    val intent = Intent(ctx, GalleryPickerActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }

        // Lets the adapter render check states without holding its own copy of the mode.
        override fun isSelectModeActive(): Boolean {
            return selectMode
        }
    }

    /**
     * 默认 SpanSizeLookup，可由子类重写
     */
    open fun createSpanSizeLookup(orientation: Int): GridLayoutManager.SpanSizeLookup {
        // The lookup uses the adapter and orientation to decide how many of the 12 grid spans each
        // row takes.
        return AlbumSpanSizeLookup(mAdapter, orientation)
    }

    /**
     * 子类创建 RecycleBinFragment 时可调用此方法自定义。
     */
    open fun createPickerFragment(bundle: Bundle?): RecycleBinFragment {
        return RecycleBinFragment.newInstance(arguments)
    }

    /**
     * 子类可覆写此方法，处理特殊相册类型的点击跳转
     */
    open fun onSpecialAlbumClicked() {

    }

    /**
     * PinFragment 回调中创建的 Fragment，子类可覆写
     */
    open fun defaultAlbumFragment(): PrivateMediaFragment {
        // Returned to the PinFragment through pinFragmentListener.onCreateFragment.
        return PrivateMediaFragment.newInstance()
    }

    /**
     * 子类可覆写此方法，用于接收 AlbumData 变化
     */
    open fun onAlbumDataLoaded(albumData: AlbumData) {}

    /**
     * 由子类实现，根据排序参数更新列表
     */
    abstract fun applySortOption(sortOption: SortOption)

    /**
     * 子类可覆写此方法，用于处理底部选中状态变化
     */
    open fun updateSelectionState() {
        // Posts the count together with the all-selected flag, so listeners can update a
        // select-all toggle without querying this fragment.
        EventBus.getDefault().post(AlbumSelectionEvent(selectedItems.size, isAllSelected()))
        mBottomControlBar.updateSelection(selectedItems)
    }

    open fun updateSelectMode(isSelectMode: Boolean) {
        EventBus.getDefault().post(SelectModeEvent(isSelectMode))
        // The bar's visibility follows the mode exactly: visible when true, gone when false.
        mBottomControlBar.visibility = if (isSelectMode) View.VISIBLE else View.GONE
    }

    /**
     * Re-applies the last stored sortOption whenever a Toggle event is delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdate(event: Toggle) {
        applySortOption(sortOption)
    }

    /** 重命名时输入的新相册名 */
    private var pendingAlbumName: String? = null

    /**
     * Created in onAttach; shown and updated only by onProgressChanged while select mode is on.
     */
    lateinit var mProgressDialog: ProgressDialog

    /** 运行时状态 */

    private var showInterstitialAd = false
    /**
     * Assigned on a tap or on restore. It is read only when showInterstitialAd is true, and that
     * flag is set only after this field has been assigned.
     */
    private lateinit var mClickAlbumItem: AlbumItem

    /**
     * True from the moment a PinFragment is opened until its listener builds the follow-up
     * fragment; onViewCreated uses it to reattach the listener after recreation.
     */
    private var showSetPinFragment = false

    /**
     * Clears the pending PIN flag and hands the PinFragment the fragment to show next.
     */
    private val pinFragmentListener = object : PinFragmentListener {
        override fun onCreateFragment(): Fragment {
            showSetPinFragment = false
            return defaultAlbumFragment()
        }

        override fun isCancel(): Boolean {
            return true
        }
    }

    /**
     * The back callback is registered with this fragment as lifecycle owner, so it is active only
     * while the fragment is. The sort defaults are 3 and 2 when no preference is stored.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mProgressDialog = ProgressDialog(context)
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
        val settings = AppPreferences.obtain(context)
        sortOption.sortMode = settings.getAlbumSortMode(3)
        sortOption.sortOrder = settings.getAlbumSortOrder(2)
        parentFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores state before reading arguments; the selection list is refilled here, before any
        // view exists.
        restoreState(savedInstanceState)
        arguments?.let { showRecyclerCheck = it.getBoolean("key-show-recycler_check") }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Tablets and phones inflate with different themes; the wrapped context is kept in
        // mLayoutInflater for the adapter.
        val themeResId = if (DeviceConfig.getInstance(inflater.context).isTablet) {
            R.style.c
        } else {
            R.style.d
        }
        mLayoutInflater = inflater.cloneInContext(ContextThemeWrapper(inflater.context, themeResId))
        val view = mLayoutInflater.inflate(getLayoutResId(), container, false)
        mRecyclerView = view.findViewById(R.id.f)
        mBottomControlBar = view.findViewById(R.id.p)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so the registry only sees instances
        // that currently have a view.
        FragmentRegistry.instance.register(this)

        mBottomControlBar.mCallback = operationCallback
        // initRecyclerView must come before observeViewModels, because the album-data observer
        // calls mAdapter.setAlbumList.
        initRecyclerView(view)
        onViewInitialized(view)
        observeViewModels()

        // Applies the sort loaded in onAttach, or restored, before any LiveData emits.
        applySortOption(sortOption)

        // After recreation a restored select mode is pushed to the new bar, EventBus and back
        // callback.
        if(selectMode) {
            updateSelectMode(true)
            updateSelectionState()
            backPressedCallback.isEnabled = true
        }
        // The listener object is new after recreation, so any PinFragment still in the activity's
        // fragment manager is given this instance's listener.
        if(showSetPinFragment) {
            activity?.supportFragmentManager?.let { fm ->
                FragmentManagerUtils.forEachFragment(fm) { fragment ->
                    if (fragment is PinFragment) {
                        fragment.setListener(pinFragmentListener)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FragmentRegistry.instance.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Opens the album whose opening was deferred behind an interstitial ad.
        restoreClickedAlbum()
    }

    private fun observeViewModels() {
        // Sort changes from the shared manager replace the local sortOption as well as applying
        // it; null values are ignored.
        SortOptionManager.instance.getSortOptionLiveData().observe(viewLifecycleOwner) { sort ->
            sort?.let {
                sortOption = it
                applySortOption(it)
            }
        }
        getAlbumDataLiveData().observe(viewLifecycleOwner) { albumData ->
            onAlbumDataChanged(albumData)
        }
        // Raw progress values are wrapped in ProgressState before handling.
        viewModel.progressLiveData.observe(viewLifecycleOwner) { progress ->
            onProgressChanged(ProgressState.of(progress))
        }
    }

    private fun onAlbumDataChanged(albumData: AlbumData) {
        // Stored before the subclass hook and the adapter update, so both already see the new
        // selectable count.
        totalAlbumCount = albumData.canSelectSize
        onAlbumDataLoaded(albumData)
        mAdapter.setAlbumList(albumData.albumList)
    }

    private fun onProgressChanged(progress: ProgressState) {
        // Progress is ignored outside select mode, since every operation that reports progress
        // starts from a selection.
        if (!selectMode) return
        // With total 10 the dialog opens at "0 / 10"; a later progress of 3 shows "3 / 10".
        if (progress.isStarted) {
            mProgressDialog.setMaxProgress(progress.total)
            mProgressDialog.setProgress(0)
            mProgressDialog.setCountText("0 / ${progress.total}")
            mProgressDialog.show()
        } else if (progress.isFinished) {
            // Finishing leaves select mode through the posted reset and closes the dialog if it is
            // open.
            resetSelectionDelayed()
            if (mProgressDialog.isShowing) mProgressDialog.dismiss()
        } else if (mProgressDialog.isShowing) {
            mProgressDialog.setProgress(progress.progress)
            mProgressDialog.setCountText("${progress.progress} / ${progress.total}")
        }
    }

    /** 初始化 RecyclerView、Adapter、布局管理器及装饰 */
    fun initRecyclerView(view: View) {
        // Looks the view up again from the given root, so a direct caller gets the list from that
        // view.
        mRecyclerView = view.findViewById(R.id.f)
        RecyclerViewUtils.setAnimationsEnabled(mRecyclerView, enabled = false)     // 禁动画
        mAdapter = createAdapter()
        mRecyclerView.adapter = mAdapter

        // With 12 spans, an item whose span size is 3 fills a quarter of the row, giving 4 per
        // row.
        val spanCount = 12
        val layoutManager = GridLayoutManager(view.context, spanCount).apply {
            spanSizeLookup = createSpanSizeLookup(view.context.resources.configuration.orientation)
        }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addItemDecoration(createItemDecoration(view.context))

        // 添加滚动监听，判断是否已滚离顶部
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm = recyclerView.layoutManager
                    // GridLayoutManager extends LinearLayoutManager, so this check passes for the
                    // grid set above.
                    if (lm is LinearLayoutManager) {
                        val first = lm.findFirstVisibleItemPosition()
                        // Any first visible position above 0 counts as scrolled past the top;
                        // position 0 or -1 clears the flag.
                        if (first > 0) {
                            markScrolledPastTop()
                        } else {
                            clearScrolledPastTop()
                        }
                    }
                }
            }
        })
    }

    /** 创建适配器，子类可覆写 */
    open fun createAdapter(): BaseAlbumAdapter {
        // Uses the themed inflater and routes all item callbacks to albumClickListener.
        return AlbumAdapter(mLayoutInflater, albumClickListener)
    }

    fun getSelectedCount(): Int = selectedItems.size

    /**
     * Rebuilds the selection from scratch, skipping positions with no album item and albums that
     * are not selectable.
     */
    fun selectAllSelectable() {
        selectedItems.clear()
        for (i in 0 until mAdapter.itemCount) {
            val item = mAdapter.getAlbumItem(i)
            if (item?.isSelectable == true) {
                selectedItems.add(item)
            }
        }
        updateSelectionState()
        mAdapter.refresh()
    }

    fun clearSelection() {
        selectedItems.clear()
        updateSelectionState()
        mAdapter.refresh()
    }

    /** 子类可覆写以定义是否允许进入多选模式（默认允许） */
    open fun isSelectionAllowed(): Boolean = true

    /** 是否已滚离顶部 */
    private var scrolledPastTop = false

    /** 重命名时待写入的媒体列表 */
    private val mediaList = mutableListOf<MediaItem>()

    /**
     * Equality with canSelectSize: with 0 selectable albums and nothing selected this returns
     * true.
     */
    fun isAllSelected(): Boolean = selectedItems.size == totalAlbumCount

    /**
     * Only the toggled row is rebound, unlike selectAll and clear, which refresh the whole
     * adapter.
     */
    private fun toggleItemSelection(position: Int) {
        val albumItem = mAdapter.getAlbumItem(position) ?: return
        if (albumClickListener.isAlbumSelected(albumItem)) {
            selectedItems.remove(albumItem)
        } else {
            selectedItems.add(albumItem)
        }
        mAdapter.notifyItemChanged(position)
        updateSelectionState()
    }

    /**
     * Turns the mode off and empties the selection before posting the count, so listeners receive
     * 0 and the adapter draws no checks.
     */
    private fun resetSelection() {
        updateSelectMode(false)
        selectMode = false
        selectedItems.clear()
        updateSelectionState()
        mAdapter.refresh()
        backPressedCallback.isEnabled = false
    }

    /**
     * 延迟重置选中模式
     */
    fun resetSelectionDelayed() {
        // Posting defers the reset until the current dialog, progress or result callback has
        // returned.
        mainHandler.post {
            resetSelection()
        }
    }

    /**
     * Actions triggered from the bottom control bar.
     */
    private val operationCallback = object : AlbumOperationCallback {
        override fun onDeleteRequested() {
            context?.let { ctx ->
                DialogHelper.showDeleteConfirm(ctx, showRecyclerCheck) { confirm ->
                    copyMode = confirm
                    // Copies the selection so the albums being processed are fixed even if the
                    // selection changes; request code 0 marks a delete.
                    pendingAlbums.clear()
                    pendingAlbums.addAll(selectedItems)
                    viewModel.loadAlbumsMedia(pendingAlbums, mediaPickCallback, 0)
                }
            }
        }

        override fun onRenameRequested() {
            // Rename always acts on the first selected album only.
            if (selectedItems.size > 0) {
                val albumItem = selectedItems[0]
                context?.let { ctx ->
                    DialogHelper.showRenameDialog(ctx, albumItem) { newName, _ ->
                        pendingAlbumName = newName
                        // On Android 11 and later the media must first be loaded and write access
                        // granted (request code 1); earlier versions rename directly.
                        if (CommonUtils.isAndroid11OrLater()) {
                            pendingAlbums.clear()
                            pendingAlbums.addAll(selectedItems)
                            viewModel.loadAlbumsMedia(pendingAlbums, mediaPickCallback, 1)
                        } else {
                            mProgressDialog.setTitleResource(R.string.c)
                            viewModel.renameAlbum(albumItem, newName)
                        }
                    }
                }
            }
        }

        // Deletes each selected album through the view model, then posts a selection reset without
        // waiting for progress.
        override fun onDeleteConfirmed() {
            pendingAlbums.clear()
            pendingAlbums.addAll(selectedItems)
            for (album in pendingAlbums) {
                viewModel.deleteAlbum(album)
            }
            resetSelectionDelayed()
        }
    }

    /**
     * Receives the media loaded for pendingAlbums; requestCode 0 or 1 is the value passed to
     * loadAlbumsMedia.
     */
    private val mediaPickCallback = object : MediaPickCallback {
        override fun onMediaPicked(mediaList: List<MediaItem>, requestCode: Int) {
            // An empty list does nothing, so select mode stays on.
            if (mediaList.isNotEmpty()) {
                val selected = mediaList.toMutableList()
                when (requestCode) {
                    0 -> {
                        // On Android 11 and later a system request is made, and its result arrives
                        // in onActivityResult with the matching code.
                        if (CommonUtils.isAndroid11OrLater()) {
                            if (copyMode) {
                                MediaItemUtils.requestTrashMediaSafely(this@AbstractAlbumFragment, selected, REQUEST_TRASH_COPY_MEDIA)
                            } else {
                                MediaItemUtils.requestDeleteMedia(
                                    this@AbstractAlbumFragment,
                                    selected, REQUEST_DELETE_MEDIA
                                )
                            }
                        } else {
                            // Earlier versions act directly and report through progressLiveData to
                            // the progress dialog.
                            mProgressDialog.setTitleResource(ResourceStrings.u)
                            if (copyMode) {
                                viewModel.copyMedia(selected)
                            } else {
                                viewModel.moveMedia(selected)
                            }
                        }
                    }

                    1 -> {
                        if (CommonUtils.isAndroid11OrLater()) {
                            // Kept until onActivityResult, where the granted list is renamed under
                            // pendingAlbumName.
                            this@AbstractAlbumFragment.mediaList.clear()
                            this@AbstractAlbumFragment.mediaList.addAll(selected)
                            MediaItemUtils.requestWriteMedia(
                                this@AbstractAlbumFragment,
                                selected,
                                REQUEST_WRITE_MEDIA
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Request codes for the system media requests; onActivityResult matches on these exact
         * values.
         */
        private const val REQUEST_DELETE_MEDIA = 2
        private const val REQUEST_WRITE_MEDIA = 6
        private const val REQUEST_TRASH_COPY_MEDIA = 4
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so a refused request leaves select mode on.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_DELETE_MEDIA, REQUEST_TRASH_COPY_MEDIA -> resetSelectionDelayed()
                REQUEST_WRITE_MEDIA -> {
                    // The rename runs only if a name was entered and media were stored by
                    // mediaPickCallback.
                    val albumName = pendingAlbumName
                    if (albumName != null && mediaList.isNotEmpty()) {
                        mProgressDialog.setTitleResource(R.string.c)
                        viewModel.renameAlbumMedia(albumName, mediaList)
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys are prefixed with the concrete class's simple name, for example
        // "AlbumFragmentkey-select-mode".
        val key = javaClass.simpleName
        outState.putBoolean(key + "key-select-mode", selectMode)
        BundleUtils.putParcelableArrayListCopy(
            outState,
            key + "key-select-album-items",
            selectedItems
        )
        outState.putBoolean(key + "key-show-interstitial-ad", showInterstitialAd)
        if (showInterstitialAd) {
            // The clicked album is saved only while an ad is pending, matching when
            // restoreClickedAlbum reads it.
            outState.putParcelable(key + "key-album-item", mClickAlbumItem)
        }
        outState.putBoolean(key + "key-show-set-pin-fragment", showSetPinFragment)
        // Lets the shared view model save its own state alongside this bundle.
        viewModel.saveState()
    }

    open fun onRestoreExtra(savedInstanceState: Bundle) {
        // 默认实现为空，子类可按需覆写
    }

    fun restoreState(savedInstanceState: Bundle?) {
        // With a null bundle (a first creation) nothing is restored and the defaults stand.
        savedInstanceState?.let { bundle ->
            val key = javaClass.simpleName
            selectMode = bundle.getBoolean(key + "key-select-mode")
            val restored =
                BundleUtils.getParcelableArrayListCopy<AlbumItem>(
                    bundle,
                    key + "key-select-album-items"
                )
            // Appends to the existing list rather than replacing it.
            selectedItems.addAll(restored)
            showInterstitialAd = bundle.getBoolean(key + "key-show-interstitial-ad")
            val albumItem: AlbumItem? = bundle.getParcelable(key + "key-album-item")
            albumItem?.let {
                mClickAlbumItem = it
            }
            showSetPinFragment = bundle.getBoolean(key + "key-show-set-pin-fragment")
            onRestoreExtra(bundle)
        }
    }

    /** 插页广告关闭后打开之前点击的相册 */
    fun restoreClickedAlbum() {
        // Reopens only while an ad was pending and the fragment is not finishing; clearing the
        // flag first prevents a second opening on the next resume.
        if (showInterstitialAd && !MediaItemUtils.isFinishing(this)) {
            showInterstitialAd = false
            openAlbum(mClickAlbumItem)
        }
    }

    /** 通用的相册跳转函数 */
    private fun openAlbum(albumItem: AlbumItem) {
        // Type 18 skips navigation and is handed to the subclass hook.
        if (albumItem.type == 18) {
            onSpecialAlbumClicked()
            return
        }
        val fragment: Fragment
        val fragmentTag: String
        when (albumItem.type) {
            4 -> {
                fragment = createPickerFragment(arguments)
                fragmentTag = RecycleBinFragment::class.java.simpleName
            }

            5 -> {
                fragment = createAlbumListFragment(arguments)
                fragmentTag = AlbumFragment::class.java.simpleName
            }

            8 -> {
                showSetPinFragment = true
                // Marks the PIN screen as pending so its listener can be reattached if this
                // fragment is recreated.
                fragment = PinFragment.newInstance(true).apply { setListener(pinFragmentListener) }
                fragmentTag = PinFragment::class.java.simpleName
            }

            else -> {
                // Puts the album into the fragment's own arguments bundle when one exists, then
                // passes it to the content fragment.
                val bundle = arguments ?: Bundle()
                bundle.putParcelable("key-album-item", albumItem)
                fragment = createAlbumContentFragment(bundle)
                fragmentTag = MediaGridFragment::class.java.simpleName
            }
        }
        // Replaces whatever is in the R.id.d0 container, tagging the fragment with its class's
        // simple name.
        activity?.let { host ->
            FragmentWindowUtils.replaceFragment(host as AppCompatActivity, fragment, R.id.d0, fragmentTag)
        }
    }

    /** 子类可覆写此方法提供自定义内容 Fragment（默认返回 MediaGridFragment） */
    open fun createAlbumContentFragment(bundle: Bundle?): MediaGridFragment {
        return MediaGridFragment.newInstance(bundle)
    }

    /**
     * Lets callers tell whether an album is waiting for an ad to close.
     */
    fun isShowInterstitialAd() = showInterstitialAd

    /** 标记已滚离顶部 */
    fun markScrolledPastTop() {
        // Set by the scroll listener when scrolling stops with the first visible item past
        // position 0.
        scrolledPastTop = true
    }

    /** 清除滚离顶部标记 */
    fun clearScrolledPastTop() {
        scrolledPastTop = false
    }

    /** 判断是否处于多选模式 */
    fun isSelectMode(): Boolean = selectMode
}
