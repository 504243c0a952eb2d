package com.fenvaro.photos.gallery.home

import utils.ColorResolver
import util.DeviceConfig
import utils.EventRegistry
import listener.TabSetupListener
import event.ActivityResultEvent
import events.DetailResultEvent
import events.SelectModeChangedEvent
import events.SelectSizeChangedEvent
import host.ActivityHost
import extensions.addFragment
import extensions.setImmersiveMode
import app.res.AttrIds
import res.LayoutIds
import res.StringIds
import app.res.StyleIds
import res.ViewIds
import app.ui.callback.SelectTopCallback
import display.DisplayUtils
import compat.ColorCompat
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
import com.fenvaro.photos.gallery.viewmodel.GalleryViewModel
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

class LibFileManagerHomeActivity :
    BaseActivity(),
    ResultCallback,
    ActivityHost {

    private lateinit var toolbar: Toolbar
    private var giftBadgeView: GiftBadgeActionView? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var selectTopView: SelectTopView

    private var tabAnimationStarted = false

    private lateinit var fileManagerHomeFragment: FileManagerHomeFragment
    private val viewModel: GalleryViewModel by viewModels()
    private var selectMode: Boolean = false

    private val tabTitleIds = listOf(
        StringIds.fileManagerTabFirst,
        StringIds.fileManagerTabSecond,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView, so the views inflated below
        // pick up the dark or light theme.
        val isDarkMode = DeviceConfig.getInstance(this).isDarkMode
        setTheme(
            if (isDarkMode) StyleIds.darkTheme else StyleIds.lightTheme
        )
        super.onCreate(savedInstanceState)

        setImmersiveMode(
            isDarkMode,
            statusBarHeight = statusBarHeight()
        )
        setContentView(LayoutIds.activityFileManagerHome)

        // When "key-full-screen" is true, the root stops fitting system windows. Without extras,
        // the layout's own setting stays.
        intent.extras?.let {
            val fullScreen = it.getBoolean("key-full-screen", false)
            val cl: ConstraintLayout = findViewById(ViewIds.rootLayout)
            cl.fitsSystemWindows = !fullScreen
        }
        onContentViewSet()
        AppUtils.attachListeners(this, this)

        val fragment = FileManagerHomeFragment.newInstance(intent?.extras)
        X0().o()
            .r(ViewIds.fragmentContainer, fragment)
            .j()
        this.fileManagerHomeFragment = fragment
        // setupTabLayout reads the fragment's viewPager, so the tabs are built only when the
        // fragment reports onTabsReady, not here.
        fragment.setCallback(tabSetupCallback)
        // initViews assigns tabLayout, which the delayed post below uses, so it must run before
        // that block.
        initViews()

        // The flag belongs to this instance, so a recreated activity schedules the task again.
        if (!tabAnimationStarted) {
            tabAnimationStarted = true
            // Runs the view model task once, 3 s after the screen is created
            tabLayout.postDelayed({ viewModel.preloadData() }, 3000L)
        }
    }

    override fun detailActivityClass(): Class<*> {
        return LibMediaDetailActivity::class.java
    }

    override fun isPickerMode(): Boolean {
        return false
    }

    private val tabSetupCallback = object : TabSetupListener {
        override fun onTabsReady() {
            setupTabLayout()
        }
    }

    private fun initViews() {
        toolbar = findViewById(ViewIds.toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The gift item may be absent. If present, its action view must be a GiftBadgeActionView,
        // and it is shown only when the gift flag is on.
        toolbar.menu.findItem(ViewIds.giftItem)?.let {
            giftBadgeView = it.actionView as GiftBadgeActionView
            giftBadgeView?.setGiftColor(ColorResolver.getAttrColor(this, AttrIds.giftColor))
            it.isVisible = FeatureFlags.isGiftEnabled()
        }

        // Only the search item counts as handled. Every other item returns false.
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
        // Each tab's custom view must be a TabItem. A selected tab takes the themed tab color and
        // an unselected one takes the fixed unselected color.
        tabLayout.h(object : TabLayout.d_2 {
            override fun O1(tab: TabLayout.Tab?) {
                tab?.let {
                    val selectedColor = ColorResolver.getAttrColor(this@LibFileManagerHomeActivity, AttrIds.tabTextColor)
                    (it.e() as TabItem).setTextColor(selectedColor)
                }
            }

            override fun P0(tab: TabLayout.Tab?) {
                tab?.let {
                    val unselectedColor = ColorCompat.getColor(this@LibFileManagerHomeActivity, ColorRes.unselectedTabText)
                    (it.e() as TabItem).setTextColor(unselectedColor)
                }
            }

            override fun B2(tab: TabLayout.Tab?) {}
        })

        selectTopView = findViewById(ViewIds.selectTopView)
        selectTopView.setupViews()
        selectTopView.setSelectCallback(selectCallback)
    }

    private fun setupTabLayout() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        // The position p indexes tabTitleIds, so the pager may have at most two pages. A third
        // would throw.
        TabLayoutMediator(tabLayout, fileManagerHomeFragment.viewPager) { t, p ->
            // Space the two tab labels apart
            when (p) {
                0 -> layoutParams.rightMargin = DisplayUtils.dpToPx(this, 10)
                1 -> layoutParams.leftMargin = DisplayUtils.dpToPx(this, 10)
            }
            val tabItem = TabItem(this).apply {
                this.layoutParams = layoutParams
                setText(getString(tabTitleIds[p]))
                setTextColor(ColorResolver.getAttrColor(this@LibFileManagerHomeActivity, AttrIds.tabTextColor))
            }
            t.setCustomView(tabItem)
            ViewCompat.setPaddingRelative(t.i, 0, 0, 0, 0)
        }.a()
    }

    /**
     * The result is stored first. A failed billing refresh is only logged, so the badge still
     * updates and the method always returns true.
     */
    override fun onResult(result: ArrayList<*>): Boolean {
        AppUtils.setPendingResult(result)
        try {
            AppUtils.refreshBilling(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        if (FeatureFlags.isGiftEnabled()) {
            giftBadgeView?.updateBadge()
        }
        return true
    }

    private val selectCallback = object : SelectTopCallback {

        override fun onRefresh() {
            fileManagerHomeFragment.refreshCurrent()
        }

        override fun onDeselectAll() = fileManagerHomeFragment.deselectAll()

        override fun onSelectAll() = fileManagerHomeFragment.selectAll()
    }

    override fun onStart() {
        super.onStart()
        // Events reach this activity only between onStart and onStop.
        EventRegistry.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventRegistry.unregister(this)
    }

    override fun onBackPressed() {
        // When X0().q0() is positive the default back handling runs. Otherwise the home fragment
        // gets first chance, and the activity finishes only if it returns false.
        if (X0().q0() > 0) {
            super.onBackPressed()
        } else {
            if (!fileManagerHomeFragment.onBackPressed()) finish()
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The class loader must be set before reading the extra, so that MediaItem can be
            // unmarshalled.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val result = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFrg = data.getStringExtra("args-from-fragment")
            result?.let {
                EventBus.c().l(
                    DetailResultEvent(it, fromFrg)
                )
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, whatever its request or result code.
        EventBus.c().l(
            ActivityResultEvent(requestCode, resultCode, data)
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangedEvent) {
        // selectMode is kept so that count events outside select mode are ignored. The toolbar
        // becomes INVISIBLE, not GONE, so it keeps its space.
        selectMode = event.selectMode
        selectTopView.visibility = if (event.selectMode) View.VISIBLE else View.GONE
        toolbar.visibility = if (event.selectMode) View.INVISIBLE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangedEvent) {
        if (selectMode) {
            selectTopView.setSelectCount(event.selectedCount)
            selectTopView.updateSelectAllState(event.isAllSelected)
        }
    }

}
