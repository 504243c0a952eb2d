/*
 * Drives the photo editor's layout panel. A top strip picks among poster, collage, free and
 * splicing modes, and each mode either swaps a child fragment into the content container or fills
 * the center RecyclerView with layouts or splicing stickers. Setup runs in onViewCreated:
 * arguments first, then views, adapters and data. The layouts from getFreeLayouts trigger loading
 * a sticker group, and its stickers are paired with those layouts on IO before being published to
 * shared lists on Main. switchBottomType replaces the panel with a filter, tune or sticker child
 * fragment, and hideMainLayout/showMainLayout slide the main panel through translationY.
 */
package com.fenvaro.lib.photos.editor.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.LayoutAdapter
import adapter.LayoutCenterAdapter
import adapter.LayoutSplicingAdapter
import app.adapter2.LayoutTopAdapter
import app.data.library.LibraryViewModel
import com.bumptech.glide.Glide
import com.fenvaro.lib.photos.editor.SaveSettings
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity
import splicing.SplicingItem
import app.common.CollageArray
import viewmodel.SplicingViewModel
import model.BackgroundItem2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.AnimResources
import res.EditorStringIds
import res.LayoutRes
import res.ResourceIds
import callback.EditorCallback
import editor.EditorHost
import util.ShopPrefs
import app.collage.CollageInfo
import com.bumptech.glide.request.RequestOptions

/**
 * Every adapter callback, plus the shop and background row clicks, lands on this class because it
 * implements all four adapter listeners and View.OnClickListener itself; as a CoroutineScope it
 * launches work on mainScope.
 */
class LayoutsFragment : Fragment(), LayoutTopAdapter.OnTopItemSelectedListener,
    LayoutAdapter.OnLayoutSelectListener, View.OnClickListener, CoroutineScope,
    LayoutCenterAdapter.OnCenterLayoutSelectListener,
    LayoutSplicingAdapter.OnSplicingItemSelectedListener {

    /**
     * Delegating to mainScope makes launch in onStickersLoaded start on the main dispatcher and
     * lets onDestroyView cancel that work through cancelChildren.
     */
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    private val mainScope = MainScope()
    /**
     * Passed to launch in onStickersLoaded, so an exception thrown while pairing stickers with
     * layouts is logged under the fragment's tag rather than propagated.
     */
    private val errorHandler = CoroutineErrorHandler()

    private inner class CoroutineErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, throwable: Throwable) {
            Log.e(this@LayoutsFragment.tag,
                "error  =" + throwable.message
            )
        }
    }

    /**
     * Assigned in bindViews, so any method that touches these views before onViewCreated throws
     * for an uninitialized lateinit property.
     */
    private lateinit var layoutTop: RecyclerView
    private lateinit var layoutBottom: RecyclerView
    private lateinit var layoutCenter: RecyclerView
    private lateinit var llLayoutShop: LinearLayoutCompat
    private lateinit var llLayoutBackground: LinearLayoutCompat
    private lateinit var llLayoutsMain: LinearLayoutCompat
    private lateinit var layoutContent: FrameLayout
    private lateinit var llLayoutCenterLayout: LinearLayoutCompat
    private lateinit var layoutFragment: FrameLayout

    /**
     * Created in setupAdapters. layoutCenter shows centerAdapter in free mode and splicingAdapter
     * in splicing mode, and refreshLayouts swaps between them.
     */
    private var topAdapter: LayoutTopAdapter? = null
    private var bottomAdapter: LayoutAdapter? = null
    private var centerAdapter: LayoutCenterAdapter? = null
    private var splicingAdapter: LayoutSplicingAdapter? = null

    private var editorCallback: EditorCallback? = null
    private var editorHost: EditorHost? = null

    /**
     * Holds the animator most recently built by hideMainLayout or showMainLayout; each call
     * replaces it.
     */
    private var sizeAnimator: ValueAnimator? = null

    /**
     * Holds the most recently begun child transaction; refreshLayouts and each show*Mode method
     * begin a new one.
     */
    private var fragmentTransaction: FragmentTransaction? = null

    /**
     * Image count taken from the arguments. It selects the ViewModel data sets, the sticker group
     * name and the default poster asset path.
     */
    private var imageSize = 0
    private var isNewMultiple = false
    /**
     * Initial path from the arguments, reset to a bundled asset when poster mode is re-entered.
     * onStickersLoaded falls back to it while selectedPath is null.
     */
    private var selectPath: String? = null
    private var layoutSelectPosition = 0
    private var groupName: String? = null
    /**
     * Local path of the splicing sticker currently applied. It is set by selectItem and by the
     * shop result, and sent to the shop so the shop can show the current pick.
     */
    private var selectedPath: String? = null
    /**
     * Marks the shop launch so that onActivityResult handles only that result.
     */
    private val requestCodeShop = 33

    private var isImmersiveStatusBar = false
    /**
     * Index of the selected free layout. It is handed to centerAdapter with new layouts and
     * restored when free mode is shown again.
     */
    private var freeLayoutPosition = 0
    private var isDomestic = false
    /**
     * True only until the first poster cover fragment is built; its value is passed to that
     * fragment as layoutInitLoad.
     */
    private var isFirstLoad = true

    /**
     * Both fragments are kept so resetBottomPanel can flush their state when the panel changes.
     */
    private var categoryFxFragment: ArtFilterFragment2? = null
    private var multipleCategoryFragment: CategoryTuneFragment? = null

    /**
     * Holds a LayoutType value. onTopItemSelected stores the strip position directly, so
     * topLayoutTypes must stay in poster, collage, free, splicing order.
     */
    private var currentBottomType = LayoutType.poster
    /**
     * layoutState is the BottomType panel now shown. previousBottomType is the panel last shown
     * through switchBottomType, whose state is flushed before the next switch.
     */
    private var layoutState = BottomType.topType
    private var previousBottomType = BottomType.topType
    private var panelHidden = true

    /**
     * Always passed as layoutSelectPosition when the collage fragment is created.
     */
    private val defaultCollagePosition = 3

    /**
     * String resource ids are copied into these lists in initData before being handed to the top
     * and bottom adapters.
     */
    private val topLayoutList = mutableListOf<Int>()
    private val topLayoutTypes = intArrayOf(
        EditorStringIds.layoutPoster,
        EditorStringIds.layoutCollage,
        EditorStringIds.layoutFree,
        EditorStringIds.layoutSplicing
    )

    private val bottomLayoutList = mutableListOf<Int>()
    private val bottomLayoutTypes = intArrayOf(
        EditorStringIds.bottomLayout,
        EditorStringIds.bottomFx,
        EditorStringIds.bottomCategory,
        EditorStringIds.bottomSticker
    )

    /**
     * splicingAdapter is built with this same list instance, so updates clear and refill it in
     * place. splicingItems runs parallel to it: entry i pairs sticker i with its layout.
     */
    private val splicingStickers = mutableListOf<BackgroundItem2>()
    private var splicingLayouts = CollageArray()
    private val splicingItems = mutableListOf<SplicingItem>()
    /**
     * Index into splicingItems and splicingStickers. It becomes -1 when a shop result path matches
     * no item.
     */
    private var selectedPosition = 0

    companion object

    /** Panels shown in the bottom fragment container. */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class BottomType {
        /**
         * These are vars, not consts, so when-branches compare against them at runtime; the four
         * values must stay distinct for the branches to select one panel each.
         */
        companion object {
            var topType = 0
            var fxType = 1
            var categoryType = 2
            var multipleType = 3
        }
    }

    /** Kinds of layout the editor works in. */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class LayoutType {
        /**
         * The values double as indexes of topLayoutTypes and of the top strip items.
         */
        companion object {
            var poster = 0
            var collage = 1
            var free = 2
            var splicing = 3
        }
    }

    /**
     * Order matters. The arguments supply imageSize for setupAdapters, bindViews supplies the
     * views the adapters attach to, and initData goes last because it fills those adapters and
     * calls refreshLayouts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        bindViews(view)
        setupAdapters()
        initData()
    }

    fun getLayoutStateValue(): Int = layoutState

    /**
     * Missing keys fall back to Bundle defaults (0, false, null); with no arguments every field
     * keeps its initializer.
     */
    private fun readArguments() {
        val args = arguments ?: return
        imageSize = args.getInt("imageSize")
        isNewMultiple = args.getBoolean("isNewMultiple")
        selectPath = args.getString("key_select_path")
        layoutSelectPosition = args.getInt("layoutSelectPosition")
        isImmersiveStatusBar = args.getBoolean("isImmersiveStatusBar")
        isDomestic = args.getBoolean("key_is_domestic")
    }

    /**
     * If the activity is not an EditorHost, editorCallback stays null, every callback call below
     * is skipped, and the mode stays poster.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val host = activity
        if (host is EditorHost) {
            editorHost = host
        }
        editorHost?.let { h: EditorHost ->
            editorCallback = h.editorCallback
            when (h.getEditMode()) {
                EditorHost.EditMode.Poster -> currentBottomType = LayoutType.poster
                EditorHost.EditMode.Collage -> currentBottomType = LayoutType.collage
                EditorHost.EditMode.Free -> currentBottomType = LayoutType.free
                EditorHost.EditMode.Splicing -> currentBottomType = LayoutType.splicing
                else -> {}
            }
        }
    }

    private fun setupAdapters() {
        // One center-cropped bitmap request builder, shared by the center adapter for its
        // thumbnails.
        val requestBuilder = Glide.with(this).asBitmap()
            .apply(RequestOptions.centerCropTransform())

        val topManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        layoutTop.layoutManager = topManager
        // Example: poster mode with imageSize 1 gives filterAllFrame true, so the adapter receives
        // false. The same condition hides the top strip in showTopLayouts and refreshLayouts.
        val filterAllFrame = currentBottomType == LayoutType.poster && imageSize == 1
        topAdapter = LayoutTopAdapter(requireContext(), !filterAllFrame)
        layoutTop.setAdapter(topAdapter)
        topAdapter?.setOnTopItemSelectedListener(this)

        val bottomManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        layoutBottom.layoutManager = bottomManager
        bottomAdapter = LayoutAdapter(requireContext())
        layoutBottom.setAdapter(bottomAdapter)
        bottomAdapter?.setListener(this)

        val centerManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        layoutCenter.layoutManager = centerManager
        centerAdapter = LayoutCenterAdapter(requireContext(), requestBuilder)
        layoutCenter.setAdapter(centerAdapter)
        centerAdapter?.setListener(this)

        // Not attached here; refreshLayouts puts it on layoutCenter only in splicing mode.
        splicingAdapter = LayoutSplicingAdapter(requireContext(), splicingStickers)
    }

    private fun bindViews(view: View) {
        layoutTop = view.findViewById<RecyclerView>(ResourceIds.layoutTop)
        layoutBottom = view.findViewById<RecyclerView>(ResourceIds.layoutBottom)
        layoutCenter = view.findViewById<RecyclerView>(ResourceIds.layoutCenter)
        llLayoutShop = view.findViewById<LinearLayoutCompat>(ResourceIds.llLayoutShop)
        llLayoutBackground = view.findViewById<LinearLayoutCompat>(ResourceIds.llLayoutBackground)
        llLayoutsMain = view.findViewById<LinearLayoutCompat>(ResourceIds.llLayoutsMain)
        layoutContent = view.findViewById<FrameLayout>(ResourceIds.layoutContent)
        llLayoutCenterLayout = view.findViewById<LinearLayoutCompat>(ResourceIds.llLayoutCenterLayout)
        layoutFragment = view.findViewById<FrameLayout>(ResourceIds.layoutFragment)
        llLayoutShop.setOnClickListener(this)
        llLayoutBackground.setOnClickListener(this)
    }

    /**
     * Flushes the panel being left: the filter panel commits its filters and the tune panel saves
     * and syncs. The top and sticker panels, and unknown values, need nothing.
     */
    fun resetBottomPanel(bottomType: Int) {
        when (bottomType) {
            BottomType.topType -> {}
            BottomType.fxType -> categoryFxFragment?.commitFilters(true)
            BottomType.categoryType -> multipleCategoryFragment?.saveAndSync()
            BottomType.multipleType -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes.fragmentLayouts, container, false)
    }

    /**
     * Slides the panel down by its own height. Example: with height 300 and time 200, translationY
     * runs from 0 to 300 over 200 ms, then the callback gets setPanelHidden(false). Before layout
     * the height is 0, so nothing moves.
     */
    fun hideMainLayout(time: Int, isCallBack: Boolean) {
        sizeAnimator = ValueAnimator.ofFloat(0f, llLayoutsMain.height * 1f).apply {
            duration = time.toLong()
            addUpdateListener { animation -> onShowAnimationUpdate(animation) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    editorCallback?.setPanelHidden(false)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }
        sizeAnimator!!.start()
        panelHidden = false
    }

    /**
     * A time of 0 snaps translationY back to 0 with no animator and leaves panelHidden unchanged.
     * Otherwise it animates from the current height down to 0.
     */
    fun showMainLayout(time: Int) {
        val h = llLayoutsMain.height
        if (time == 0) {
            llLayoutsMain.translationY = 0f
        } else {
            sizeAnimator = ValueAnimator.ofFloat(h * 1f, 0f).apply {
                duration = time.toLong()
                addUpdateListener { animation -> onHideAnimationUpdate(animation) }
                start()
            }
            panelHidden = true
        }
    }

    /**
     * On the show path, prepareShow is called before the slide starts.
     */
    fun toggleMainLayout(time: Int, isShow: Boolean) {
        if (isShow) {
            editorCallback?.prepareShow()
            showMainLayout(time)
        } else {
            hideMainLayout(time, false)
        }
    }

    /**
     * refreshLayouts(false) is used here so that the mode change is reported to the callback
     * through setMode.
     */
    override fun onTopItemSelected(position: Int) {
        currentBottomType = position
        refreshLayouts(false)
        topAdapter?.setSelectedPosition(position)
    }

    /**
     * Registers the two LiveData observers, then builds the UI for the mode chosen in onCreate.
     * Passing true means no setMode call is made at startup.
     */
    private fun initData() {
        for (i in topLayoutTypes) topLayoutList.add(i)
        topAdapter?.setItems(topLayoutList)
        for (i in bottomLayoutTypes) bottomLayoutList.add(i)
        bottomAdapter?.updateItems(bottomLayoutList)
        loadSplicingLayouts()
        observeFreeLayouts()
        refreshLayouts(true)
    }

    private fun loadSplicingLayouts() {
        // The ViewModel is scoped to this fragment and the observer to the view lifecycle. Each
        // emission goes through applyLayouts into centerAdapter, the free-mode list.
        ViewModelProvider(this).get(SplicingViewModel::class.java)
            .getSplicingLayouts(imageSize).observe(
                getViewLifecycleOwner()
            ) { layouts ->
                applyLayouts(
                    layouts
                )
            }
    }

    private fun loadSplicingGroup() {
        // Example: imageSize 3 gives "splicingCollage3". The same name is sent to the shop
        // activity.
        groupName = "splicingCollage" + imageSize
        // AndroidViewModelFactory.create builds a new LibraryViewModel on each call, outside this
        // fragment's ViewModelStore, so each layout emission observes a new instance.
        ViewModelProvider.AndroidViewModelFactory.getInstance(
            requireActivity().getApplication()
        ).create(LibraryViewModel::class.java)
            .getGroupItems(groupName).observe(
            getViewLifecycleOwner()
        ) { list -> onStickersLoaded(list) }
    }

    override fun onClick(v: View?) {
        // The shop row acts only in splicing mode while an activity is attached; the background
        // row only calls onBack in free mode.
        val id = v!!.id
        if (id == ResourceIds.llLayoutShop) {
            val t = currentBottomType
            when (t) {
                LayoutType.poster -> {}
                LayoutType.collage -> {}
                LayoutType.free -> {}
                LayoutType.splicing -> if (activity != null) {
                    val intent = Intent(activity, SplicingShopActivity::class.java).apply {
                        putExtra("selectPosition", selectedPosition)
                        putExtra("groupName", groupName)
                        putExtra("selectPath", selectedPath)
                        putExtra(
                            ShopPrefs.KEY_IMMERSIVE_STATUS_BAR,
                            isImmersiveStatusBar
                        )
                        putExtra("key_shop_style_type",
                            SaveSettings.getShopStyleType()
                        )
                    }
                    // The result comes back to onActivityResult under requestCodeShop, and the
                    // shop's enter/exit animations replace the default transition.
                    startActivityForResult(intent, requestCodeShop)
                    requireActivity().overridePendingTransition(
                        AnimResources.shopEnterAnim,
                        AnimResources.shopExitAnim
                    )
                }
                else -> {}
            }
        } else if (id == ResourceIds.llLayoutBackground) {
            val t = currentBottomType
            if (t == LayoutType.free) {
                editorCallback?.onBack()
            }
        }
    }

    /**
     * A non-empty splicingPath wins; selectPath is used only when splicingPath is empty; if both
     * are empty, selectedPath is kept. The item is reapplied only when its index differs from the
     * current one. Example: a path found at index 4 while selectedPosition is 2 gives
     * selectedPosition 4, applySplicing with false, and a scroll to 4.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeShop) {
            val splicingPath = data!!.getStringExtra("splicingPath")
            val select = data.getStringExtra("selectPath")
            if (!TextUtils.isEmpty(splicingPath)) {
                selectedPath = splicingPath
            }
            if (TextUtils.isEmpty(splicingPath) && !TextUtils.isEmpty(select)) {
                selectedPath = select
            }
            val pos = findSplicingIndex(selectedPath)
            if (pos != selectedPosition) {
                selectedPosition = pos
                applySplicingPath(selectedPath)
                if (selectedPosition != -1 && selectedPosition < splicingItems.size) {
                    layoutCenter.scrollToPosition(selectedPosition)
                }
            }
        }
    }

    /**
     * Linear search comparing the path with each sticker's localPath. A null or empty path never
     * matches, and no match gives -1.
     */
    private fun findSplicingIndex(path: String?): Int {
        return splicingItems.indices.firstOrNull { i ->
            val sticker = splicingItems[i].splicingSticker
            !TextUtils.isEmpty(path) && path == sticker.localPath
        } ?: -1
    }


    /**
     * Each emission is stored by onSplicingLayoutsChanged before the sticker group loads, so
     * sticker pairing always uses the latest layouts.
     */
    private fun observeFreeLayouts() {
        ViewModelProvider(this).get(SplicingViewModel::class.java)
            .getFreeLayouts(imageSize)
            .observe(viewLifecycleOwner) { layouts -> onSplicingLayoutsChanged(layouts) }
    }

    /**
     * Hides the strip, center list and content, then replaces the panel container with a new
     * ArtFilterFragment2 each time. The reference is kept so resetBottomPanel can commit its
     * filters.
     */
    private fun showCategoryFxMode() {
        this.layoutState = BottomType.fxType
        layoutFragment.visibility = View.VISIBLE
        layoutTop.visibility = View.GONE
        llLayoutCenterLayout.visibility = View.GONE
        layoutContent.visibility = View.GONE
        val tx = childFragmentManager.beginTransaction().also { fragmentTransaction = it }
        val fx = ArtFilterFragment2().also { categoryFxFragment = it }
        fx.arguments = Bundle()
        tx.replace(ResourceIds.layoutFragment, fx, "CategoryFxFragment")
        tx.commit()
    }

    /**
     * Only toggles visibility for the current mode, using the same table as refreshLayouts. It
     * neither removes the panel fragment from layoutFragment nor rebuilds the content fragments.
     */
    private fun showTopLayouts() {
        this.layoutState = BottomType.topType
        layoutFragment.visibility = View.GONE
        layoutTop.visibility = View.VISIBLE
        when (currentBottomType) {
            LayoutType.poster -> {
                if (imageSize == 1) layoutTop.visibility = View.GONE
                llLayoutShop.visibility = View.GONE
                llLayoutBackground.visibility = View.GONE
                layoutContent.visibility = View.VISIBLE
                llLayoutCenterLayout.visibility = View.GONE
            }
            LayoutType.collage -> {
                llLayoutShop.visibility = View.GONE
                llLayoutBackground.visibility = View.GONE
                layoutContent.visibility = View.VISIBLE
                llLayoutCenterLayout.visibility = View.GONE
            }
            LayoutType.free -> {
                llLayoutShop.visibility = View.GONE
                llLayoutBackground.visibility = View.VISIBLE
                layoutContent.visibility = View.GONE
                llLayoutCenterLayout.visibility = View.VISIBLE
            }
            LayoutType.splicing -> {
                llLayoutShop.visibility = View.VISIBLE
                llLayoutBackground.visibility = View.GONE
                layoutContent.visibility = View.GONE
                llLayoutCenterLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only this panel switch catches the IllegalStateException that commit throws once the
     * fragment manager has saved its state, and logs it.
     */
    private fun showMultipleStickerMode() {
        layoutState = BottomType.multipleType
        layoutFragment.visibility = View.VISIBLE
        layoutTop.visibility = View.GONE
        llLayoutCenterLayout.visibility = View.GONE
        layoutContent.visibility = View.GONE
        try {
            fragmentTransaction = childFragmentManager.beginTransaction()
            val f = StickerFragment()
            f.arguments = Bundle()
            fragmentTransaction!!.replace(ResourceIds.layoutFragment, f, "MultipleStickerFragment")
            fragmentTransaction!!.commit()
        } catch (e: IllegalStateException) {
            Log.e("LayoutsFragment", "error  =" + e.message)
        }
    }

    /**
     * The tune fragment is added under the same tag as the filter panel, "CategoryFxFragment".
     */
    private fun showCategoryPosterMode() {
        layoutState = BottomType.categoryType
        layoutFragment.visibility = View.VISIBLE
        layoutTop.visibility = View.GONE
        llLayoutCenterLayout.visibility = View.GONE
        layoutContent.visibility = View.GONE
        val tx = childFragmentManager.beginTransaction().also { fragmentTransaction = it }
        val f = CategoryTuneFragment().also {  multipleCategoryFragment = it }
        f.arguments = Bundle()
        tx.replace(ResourceIds.layoutFragment, f, "CategoryFxFragment")
        tx.commit()
    }

    /**
     * Example: going from fx to top, resetBottomPanel(fx) commits the filters, showTopLayouts
     * runs, and top is recorded as previous. previousBottomType starts as top, so the first switch
     * flushes nothing.
     */
    fun switchBottomType(bottomType: Int) {
        resetBottomPanel(previousBottomType)
        when (bottomType) {
            BottomType.topType -> showTopLayouts()
            BottomType.fxType -> showCategoryFxMode()
            BottomType.categoryType -> showCategoryPosterMode()
            BottomType.multipleType -> showMultipleStickerMode()
        }
        previousBottomType = bottomType
    }

    /**
     * A null layout is ignored. The position is stored so later adapter refreshes reselect it, and
     * the layout is applied at the callback's current index.
     */
    override fun onCenterLayoutSelected(data: CollageInfo?, position: Int) {
        if (data != null) {
            centerAdapter?.setSelectedPosition(position)
            freeLayoutPosition = position
            editorCallback?.let { cb -> cb.applyFreeLayout(data, cb.currentIndex()) }
        }
    }

    override fun onCenterItemSelected(position: Int, isClick: Boolean) {
        // Taps in the splicing list go through the same path as programmatic selection.
        selectItem(position)
    }

    override fun onResume() { super.onResume() }

    override fun onDestroyView() {
        // cancelChildren stops any running sticker pairing so its Main step never touches a
        // destroyed view. mainScope itself stays active for a recreated view.
        mainScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onLayoutSelected(position: Int) {
        bottomAdapter?.setSelectedPosition(position)
    }

    /**
     * Sets the visibility for the current mode and, for poster and collage, replaces the content
     * fragment. When isInit is false, the mode change is reported to the callback through setMode.
     * It ends by syncing the top strip highlight.
     */
    fun refreshLayouts(isInit: Boolean) {
        fragmentTransaction = childFragmentManager.beginTransaction()
        when (currentBottomType) {
            LayoutType.poster -> {
                if (imageSize == 1) layoutTop.visibility = View.GONE
                llLayoutShop.visibility = View.GONE
                llLayoutBackground.visibility = View.GONE
                layoutContent.visibility = View.VISIBLE
                llLayoutCenterLayout.visibility = View.GONE
                if (!isInit) {
                    editorCallback?.setMode("poster")
                    // Example: imageSize 2 resolves to the bundled
                    // ".../splicingCollage2/highRes/splicing_2_1.webp", with layoutSelectPosition
                    // reset to 0.
                    selectPath =
                        "file:///android_asset/editor_splicings/splicingCollage" + imageSize + "/highRes/splicing_" + imageSize + "_1.webp"
                    layoutSelectPosition = 0
                }
                val cp = CategoryPosterCoverFragment()
                val b = Bundle().apply {
                    putInt("posterImageSize", imageSize)
                    putBoolean("isNewMultiple", isNewMultiple)
                    putString("key_select_path", selectPath)
                    putInt("layoutSelectPosition", layoutSelectPosition)
                    putBoolean("key_is_domestic", isDomestic)
                    putBoolean("layoutInitLoad", isFirstLoad)
                }
                cp.arguments = b
                fragmentTransaction!!.replace(
                    ResourceIds.layoutContent,
                    cp,
                    "CategoryPosterCoverFragment"
                )
                fragmentTransaction!!.commit()
                if (isFirstLoad) isFirstLoad = false
            }
            LayoutType.collage -> {
                llLayoutShop.visibility = View.GONE
                llLayoutBackground.visibility = View.GONE
                layoutContent.visibility = View.VISIBLE
                llLayoutCenterLayout.visibility = View.GONE
                if (!isInit) editorCallback?.setMode("collage")
                val cl = CollageLayoutFragment()
                val b = Bundle().apply {
                    putInt("imageSize", imageSize)
                    putInt("layoutSelectPosition", defaultCollagePosition)
                }
                cl.arguments = b
                fragmentTransaction!!.replace(ResourceIds.layoutContent, cl, "MultipleCollageFragment")
                fragmentTransaction!!.commit()
            }
            LayoutType.free -> {
                llLayoutShop.visibility = View.GONE
                llLayoutBackground.visibility = View.VISIBLE
                layoutContent.visibility = View.GONE
                llLayoutCenterLayout.visibility = View.VISIBLE
                if (!isInit) editorCallback?.setMode("free")
                // Reattaches centerAdapter, because splicing mode may have replaced it on the
                // shared RecyclerView, and restores the stored free layout selection.
                layoutCenter.setAdapter(centerAdapter)
                centerAdapter?.setListener(this)
                centerAdapter?.setSelectedPosition(freeLayoutPosition)
            }
            LayoutType.splicing -> {
                llLayoutShop.visibility = View.VISIBLE
                llLayoutBackground.visibility = View.GONE
                layoutContent.visibility = View.GONE
                llLayoutCenterLayout.visibility = View.VISIBLE
                if (!isInit) editorCallback?.setMode("splicing")
                // Puts the sticker list on the shared RecyclerView; the selection is applied by
                // onStickersLoaded or selectCurrentItem.
                layoutCenter.setAdapter(splicingAdapter)
                splicingAdapter?.setListener(this)
            }
        }

        topAdapter?.setSelectedPosition(currentBottomType)
    }

    /**
     * Null emissions are ignored; the stored free selection is passed along so it survives a
     * refresh.
     */
    private fun applyLayouts(layouts: CollageArray?) {
        if (layouts != null) {
            centerAdapter?.setLayouts(layouts, freeLayoutPosition)
        }
    }

    private fun onStickersLoaded(list: List<BackgroundItem2?>?) {
        if (list != null) {
            // Runs on the main scope with errorHandler. The new lists are built on IO, and the
            // shared lists and adapter are updated back on Main.
            launch(errorHandler) {
                // Captured before leaving Main so a later reassignment of splicingLayouts cannot
                // change this run mid-loop.
                val layouts = splicingLayouts
                val stickers = mutableListOf<BackgroundItem2>()
                val items = mutableListOf<SplicingItem>()
                withContext(Dispatchers.IO) {
                    var i = 0
                    val size = list.size
                    while (i < size) {
                        val p = list[i]
                        // Only kinds 0 and 2 are kept, and sticker i pairs with the layout at
                        // index i of the CollageArray, so both lists must line up by position.
                        // Example: kinds [0,1,2] keep entries 0 and 2, stored at list indexes 0
                        // and 1 with position 0 and 2.
                        if (p!!.kind == 0 || p.kind == 2) {
                            val layout = layouts.valueAt(i)
                            val `object` = SplicingItem()
                            `object`.position = i
                            `object`.layoutId = layout.layoutId
                            `object`.splicingLayout = layout
                            `object`.splicingSticker = p
                            // Each kept sticker also gets its layout's id written onto it.
                            p.layoutId = layout.layoutId
                            stickers.add(p)
                            items.add(`object`)
                        }
                        i++
                    }
                }
                withContext(Dispatchers.Main) {
                    // Refilled in place because the adapter holds this same list instance.
                    splicingStickers.clear()
                    splicingStickers.addAll(stickers)
                    splicingItems.clear()
                    splicingItems.addAll(items)
                    splicingAdapter?.updateItems(splicingStickers)
                    // Auto-selection happens only in splicing mode. It looks up selectedPath (or
                    // selectPath while that is null) among the stickers and defaults to 0; with no
                    // match, item 0 is applied and its path becomes selectedPath.
                    if (currentBottomType == LayoutType.splicing) {
                        var select = 0
                        var i = 0
                        val size = splicingStickers.size
                        while (i < size) {
                            selectedPath = if (selectedPath != null) selectedPath else selectPath
                            if (selectedPath == splicingStickers[i].localPath) {
                                select = i
                                break
                            }
                            i++
                        }
                        selectItem(select)
                    }
                }
            }
        }
    }

    /**
     * Reapplies the stored splicing selection, for example after the callback's content changes.
     */
    fun selectCurrentItem() {
        selectItem(selectedPosition)
    }

    private fun selectItem(position: Int) {
        // Out-of-range positions, including -1 and any position in an empty list, are ignored.
        // Otherwise the selection, path, callback (flag true), highlight and scroll position are
        // all updated together.
        if (position >= 0 && position < splicingItems.size) {
            selectedPosition = position
            val sticker = splicingItems[position].splicingSticker
            val layout = splicingItems[position].splicingLayout
            val newSelectedPath = sticker.localPath
            selectedPath = newSelectedPath
            editorCallback?.applySplicing(layout, newSelectedPath, position, true)
            splicingAdapter?.setSelectedPosition(position)

            if (selectedPosition != -1 && selectedPosition < splicingItems.size) {
                layoutCenter.scrollToPosition(selectedPosition)
            }
        }
    }

    /**
     * Replaces the layouts before loading the sticker group, which pairs against them.
     */
    private fun onSplicingLayoutsChanged(layouts: CollageArray?) {
        if (layouts != null) {
            splicingLayouts = layouts
            loadSplicingGroup()
        }
    }

    /**
     * Used after a shop result. It passes false to applySplicing, where selectItem passes true; an
     * empty path still moves the highlight but skips the callback.
     */
    private fun applySplicingPath(
        path: String?
    ) {
        if (selectedPosition != -1) {
            splicingAdapter?.setSelectedPosition(selectedPosition)
            if (selectedPosition < splicingItems.size) {
                val shape = splicingItems[selectedPosition].splicingLayout
                if (!TextUtils.isEmpty(path)) editorCallback?.applySplicing(shape, path, selectedPosition, false)
            }
        }
    }

    /**
     * The animated value is used directly as translationY, in pixels.
     */
    private fun onShowAnimationUpdate(animation: ValueAnimator) {
        val v = animation.animatedValue as Float
        llLayoutsMain.translationY = v
    }

    /**
     * Same mapping as onShowAnimationUpdate; only the direction of the animator feeding it
     * differs.
     */
    private fun onHideAnimationUpdate(animation: ValueAnimator) {
        val v = animation.animatedValue as Float
        llLayoutsMain.translationY = v
    }
}
