/*
 * Runs the file manager home screen. It picks a dark or light theme, places HomeFragment2 in the
 * container and, once that fragment reports its tabs ready, binds the TabLayout to the fragment's
 * pager with custom TabItem labels. The toolbar opens a search fragment and may show a gift badge.
 * Between onStart and onStop the activity listens on the event bus for select-mode and select-size
 * events, which swap the toolbar for SelectTopView, whose buttons call back into the fragment.
 * Re-enter and activity results are reposted to the bus. setupTabLayout reads tabLayout, so it
 * relies on onTabsReady arriving after initViews has run.
 */
package com.fenvaro.photos.gallery.home

import util.ColorResolver
import util.DeviceConfig
import util.EventBusHelper as EventRegistry
import listener.TabSetupListener
import event.ActivityResultEvent
import event.SharedElementReturnEvent as DetailResultEvent
import event.SelectModeEvent as SelectModeChangedEvent
import event.SelectSizeEvent as SelectSizeChangedEvent
import host.ActivityHost
import extensions.addFragment
import extensions.setImmersiveMode
import app.res.AttrIds
import res.LayoutIds
import res.StringIds
import app.res.StyleIds
import res.ViewIds
import app.ui.callback.SelectTopCallback
import app.utils.ScreenSize as DisplayUtils
import compat.ColorUtils as ColorCompat
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.fenvaro.photos.gallery.common.lib.ui.search.SearchFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.detail.LibMediaDetailActivity
import com.fenvaro.photos.gallery.simple.ColorRes
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import com.fenvaro.photos.gallery.simple.viewmodel.BaseGalleryViewModel as GalleryViewModel
import com.fenvaro.photos.gallery.widget.TabItem
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import promotion.AppUtils
import promotion.ResultCallback
import config.FeatureFlags

/**
 * Implements ResultCallback so AppUtils can deliver onResult, and ActivityHost so the detail
 * screen class and picker mode can be queried.
 */
class LibFileManagerHomeActivity :
    BaseActivity(),
    ResultCallback,
    ActivityHost {

    private lateinit var toolbar: Toolbar
    /**
     * Nullable because the toolbar menu may have no gift item; the badge is then never refreshed.
     */
    private var giftBadgeView: GiftBadgeActionView? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var selectTopView: SelectTopView

    /**
     * Guards the delayed refresh scheduled at the end of onCreate.
     */
    private var tabAnimationStarted = false

    // The file manager home's pages (photos, albums) are HomeFragment2's.
    private lateinit var fileManagerHomeFragment: HomeFragment2
    private val viewModel: GalleryViewModel by viewModels()
    /**
     * Mirrors the last select-mode event; onSelectSizeChangeEvent ignores counts while this is
     * false.
     */
    private var selectMode: Boolean = false

    /**
     * Indexed by tab position, so entry 0 labels the first page and entry 1 the second.
     */
    private val tabTitleIds = listOf(
        StringIds.fileManagerTabFirst,
        StringIds.fileManagerTabSecond,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        val isDarkMode = DeviceConfig.getInstance(this).isDarkMode
        // The theme must be set before super.onCreate so the views inflated later use it.
        setTheme(
            if (isDarkMode) StyleIds.darkTheme else StyleIds.lightTheme
        )
        super.onCreate(savedInstanceState)

        setImmersiveMode(
            isDarkMode,
            statusBarHeight = statusBarHeight()
        )
        setContentView(LayoutIds.activityFileManagerHome)

        // Runs only when extras exist; a true full-screen flag turns fitsSystemWindows off so
        // content draws under the system bars, while no extras leaves the layout's own setting.
        intent.extras?.let {
            val fullScreen = it.getBoolean("key-full-screen", false)
            val cl: ConstraintLayout = findViewById(ViewIds.rootLayout)
            cl.fitsSystemWindows = !fullScreen
        }
        onContentViewSet()
        // Passes this activity both as the context and as the ResultCallback that later receives
        // onResult.
        AppUtils.initialize(this, this)

        val fragment = HomeFragment2.newInstance(intent?.extras)
        // The commit is asynchronous, so the field and callback below are set on the fragment
        // object before it is attached.
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer, fragment)
            .commit()
        this.fileManagerHomeFragment = fragment
        fragment.callback = tabSetupCallback
        initViews()

        if (!tabAnimationStarted) {
            tabAnimationStarted = true
            // Runs the view model task once, 3 s after the screen is created
            tabLayout.postDelayed({ viewModel.refresh() }, 3000L)
        }
    }

    override fun detailActivityClass(): Class<*> {
        return LibMediaDetailActivity::class.java
    }

    override fun isPickerMode(): Boolean {
        return false
    }

    /**
     * Property initializers run during construction, before onCreate, so this is already non-null
     * when onCreate assigns it to the fragment.
     */
    private val tabSetupCallback = object : TabSetupListener {
        override fun onTabsReady() {
            setupTabLayout()
        }
    }

    private fun initViews() {
        toolbar = findViewById(ViewIds.toolbar)
        toolbar.setNavigationOnClickListener {
            // Routes the navigation icon through the onBackPressed override, so it follows the
            // same back-stack and fragment rules.
            onBackPressed()
        }

        toolbar.menu.findItem(ViewIds.giftItem)?.let {
            // The action view must be a GiftBadgeActionView; the item stays in the menu but is
            // hidden when the gift feature flag is off.
            giftBadgeView = it.actionView as GiftBadgeActionView
            giftBadgeView?.setGiftColor(ColorResolver.getAttrColor(this, AttrIds.giftColor))
            it.isVisible = FeatureFlags.isGiftEnabled()
        }

        // Returning true marks the search click as handled; every other item returns false for
        // default handling.
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == ViewIds.searchItem) {
                addFragment(
                    SearchFragment.newInstance(intent?.extras),
                    ViewIds.searchContainer,
                    SearchFragment::class.simpleName
                )
                true
            } else false
        }

        tabLayout = findViewById(ViewIds.tabLayout)
        // Selected tabs take the theme attribute color and unselected ones a fixed color resource;
        // both casts expect the TabItem custom view set in setupTabLayout.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val selectedColor = ColorResolver.getAttrColor(this@LibFileManagerHomeActivity, AttrIds.tabTextColor)
                    (it.customView as TabItem).setTextColor(selectedColor)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val unselectedColor = ColorCompat.getColor(this@LibFileManagerHomeActivity, ColorRes.unselectedTabText)
                    (it.customView as TabItem).setTextColor(unselectedColor)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        selectTopView = findViewById(ViewIds.selectTopView)
        selectTopView.setupViews()
        selectTopView.setSelectCallback(selectCallback)
    }

    private fun setupTabLayout() {
        // Shared base params; each tab copies them so margins set for one tab do not leak into the
        // other.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        // The position indexes tabTitleIds, so the pager may have at most two pages. A third
        // would throw.
        TabLayoutMediator(tabLayout, fileManagerHomeFragment.mViewPager) { tab, position ->
            // Space the two tab labels apart
            val itemParams = LinearLayout.LayoutParams(layoutParams)
            when (position) {
                // With 10 dp on the right of tab 0 and 10 dp on the left of tab 1, the labels end
                // up 20 dp apart.
                0 -> itemParams.rightMargin = DisplayUtils.dpToPx(this, 10)
                1 -> itemParams.leftMargin = DisplayUtils.dpToPx(this, 10)
            }
            val tabItem = TabItem(this).apply {
                this.layoutParams = itemParams
                text = getString(tabTitleIds[position])
                // Every tab starts with the selected color; the unselected color appears only once
                // onTabUnselected fires for that tab.
                setTextColor(ColorResolver.getAttrColor(this@LibFileManagerHomeActivity, AttrIds.tabTextColor))
            }
            tab.setCustomView(tabItem)
            // Clears the tab view's default padding so the margins above alone set the spacing.
            ViewCompat.setPaddingRelative(tab.view, 0, 0, 0, 0)
        }.attach()
    }

    /**
     * A failing refresh with IllegalStateException is printed and swallowed, so the badge still
     * refreshes; the result is reported as handled in every case.
     */
    override fun onResult(result: ArrayList<*>): Boolean {
        AppUtils.saveAppList(result)
        try {
            AppUtils.refresh(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        if (FeatureFlags.isGiftEnabled()) {
            giftBadgeView?.refresh()
        }
        return true
    }

    /**
     * Forwards SelectTopView's refresh, select-all and deselect-all buttons to the home fragment.
     */
    private val selectCallback = object : SelectTopCallback {

        override fun onRefresh() {
            fileManagerHomeFragment.refreshCurrent()
        }

        override fun onDeselectAll() = fileManagerHomeFragment.deselectAll()

        override fun onSelectAll() = fileManagerHomeFragment.selectAll()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only while started, so select events posted while stopped are not
        // received here.
        EventRegistry.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventRegistry.unregister(this)
    }

    override fun onBackPressed() {
        // When supportFragmentManager.backStackEntryCount is positive the default back handling runs. Otherwise the home fragment
        // gets first chance, and the activity finishes only if it returns false.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            if (!fileManagerHomeFragment.onBackPressed()) finish()
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Sets the class loader so the MediaItem parcelable can be unmarshalled from the
            // extras.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val result = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFrg = data.getStringExtra("args-from-fragment")
            // Posts only when a MediaItem came back; the source fragment name may be null.
            result?.let {
                EventBus.getDefault().post(
                    DetailResultEvent(it, fromFrg)
                )
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reposts every result unfiltered so subscribed fragments can pick out their own request
        // codes.
        EventBus.getDefault().post(
            ActivityResultEvent(requestCode, resultCode, data)
        )
    }

    /**
     * MAIN thread mode is required because the handler changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangedEvent) {
        selectMode = event.isSelectMode()
        selectTopView.visibility = if (event.isSelectMode()) View.VISIBLE else View.GONE
        // INVISIBLE keeps the toolbar's space, while SelectTopView is removed from layout with
        // GONE when leaving select mode.
        toolbar.visibility = if (event.isSelectMode()) View.INVISIBLE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangedEvent) {
        // Counts are applied only in select mode; size events arriving outside it are dropped.
        if (selectMode) {
            selectTopView.setSelectCount(event.getSelectCount())
            selectTopView.updateSelectAllState(event.isAllSelected())
        }
    }

}
