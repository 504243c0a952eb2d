/*
 * Hosts an AlbumFragment with its banner ad on, in a screen whose theme and status bar follow the
 * device night mode. Selection state arrives as EventBus events, which swap the toolbar for a
 * selection bar and update its count. That bar's buttons call back into the fragment. The activity
 * is registered for events only between onStart and onStop, so events outside that window are not
 * delivered. Returning from the detail screen reposts the picked media item as an event.
 */
package com.fenvaro.photos.gallery.album

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.fenvaro.photos.gallery.common.lib.ui.search.SearchFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.detail.LibMediaDetailActivity
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import util.EventBusHelper as AppEventRegistry
import util.DeviceConfig
import event.SharedElementReturnEvent as PickedMediaEvent
import event.SelectModeEvent
import event.SelectSizeEvent
import config.FeatureFlags
import app.gallery.ui.FragmentWindowUtils
import host.DetailHost
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import res.R
import app.ui.callback.SelectTopCallback
import gift.AppUtils

class LibCameraAlbumActivity : BaseActivity(), DetailHost {
    override val isAdEnabled: Boolean
        get() = false

    /**
     * Mirrors the last SelectModeEvent; it decides whether size events are shown and what the back
     * button does.
     */
    private var selectMode: Boolean = false

    private lateinit var mToolbar: Toolbar
    private lateinit var mSelectTopView: SelectTopView
    private lateinit var mAlbumFragment: AlbumFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        val isNightMode = DeviceConfig.instance(this).isNightMode
        // The theme is set before super.onCreate so that views created afterwards use it.
        setTheme(if (isNightMode) R.style.AppTheme_Dark else R.style.AppTheme_Light)
        super.onCreate(savedInstanceState)
        FragmentWindowUtils.setStatusBarStyle(this, isNightMode, isLightStatusBar = isLightStatusBar())

        setContentView(R.layout.activity_lib_camera_album)
        initViews()

        // Without extras the root keeps its layout default. With key-full-screen true it stops
        // fitting system windows, so content draws under the system bars.
        intent.extras?.also {
            val fullScreen = it.getBoolean("key-full-screen", false)
            findViewById<ConstraintLayout>(R.id.root_layout).fitsSystemWindows = !fullScreen
        }

        setupToolbar()

        // The intent extras become the fragment arguments, with the banner ad flag forced to true.
        mAlbumFragment = AlbumFragment.newInstance(intent?.extras, true)
        FragmentWindowUtils.addFragment(
            this,
            mAlbumFragment,
            R.id.album_container,
            AlbumFragment::class.java.name,
            false
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        selectMode = event.isSelectMode()
        mSelectTopView.isVisible = event.isSelectMode()
        // isInvisible keeps the toolbar's space in the layout while the selection bar is shown
        // over it.
        mToolbar.isInvisible = event.isSelectMode()
    }

    /**
     * Each action reads mAlbumFragment only when invoked. Binding this callback in setupToolbar,
     * before onCreate creates the fragment, therefore works.
     */
    private val selectCallback = object : SelectTopCallback {
        override fun selectAll() {
            mAlbumFragment.selectAllSelectable()
        }

        override fun resetSelection() {
            mAlbumFragment.resetSelectionDelayed()
        }

        override fun clearSelection() {
            mAlbumFragment.clearSelection()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeEvent) {
        // Counts are ignored outside select mode, so the hidden bar is not updated.
        if (selectMode) {
            mSelectTopView.setSelectCount(event.getSelectCount())
            mSelectTopView.setSelectAll(event.isAllSelected())
        }
    }

    private fun setupToolbar() {
        mToolbar = findViewById(R.id.toolbar)
        // Only the search item is consumed: it adds a SearchFragment carrying the same intent
        // extras. Other items return false and keep their default handling.
        mToolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_search) {
                val args = intent
                FragmentWindowUtils.addFragment(
                    this@LibCameraAlbumActivity,
                    SearchFragment.newInstance(args?.extras),
                    R.id.search_container,
                    SearchFragment::class.java.name
                )
                return@setOnMenuItemClickListener true
            }
            false
        }

        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Premium users never see the gift item. Others get it bound, and it is shown only when
        // the feature flag allows.
        mToolbar.menu.findItem(R.id.menu_gift)?.also {
            val giftImageView = it.actionView as GiftSwitchView
            when {
                AppUtils.isPremium() -> {
                    giftImageView.clearAnimation()
                    giftImageView.visibility = View.GONE
                    it.isVisible = false
                }
                else -> {
                    AppUtils.bindGiftSwitch(this, giftImageView)
                    it.isVisible = FeatureFlags.isGiftEnabled()
                }
            }
        }

        mSelectTopView = findViewById(R.id.select_top_view)
        mSelectTopView.setNavigationIcon()
        mSelectTopView.setSelectCallback(selectCallback)
    }

    override val detailActivityClass: Class<*>
        get() = LibMediaDetailActivity::class.java

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // The class loader must be set so the MediaItem parcelable can be rebuilt from the
            // extras.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaInfo =
                data.getParcelableExtra<MediaItem>("key-result-shared")
            val from =
                data.getStringExtra("args-from-fragment")
            // Nothing is posted when the result has no media item; from may be null.
            mediaInfo?.also {
                EventBus.getDefault()
                    .post(PickedMediaEvent(it, from))
            }
        }

        super.onActivityReenter(resultCode, data)
    }

    override fun onBackPressed() {
        // Fragments on the back stack are popped first, then select mode is left, and only after
        // that does the activity's default back run. For example, in select mode with an empty
        // back stack, back resets the selection and the screen stays open.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else if (selectMode) {
            mAlbumFragment.resetSelectionDelayed()
        } else {
            super.onBackPressed()
        }
    }


    override fun onStart() {
        super.onStart()
        AppEventRegistry.register(this)
    }

    override fun onStop() {
        super.onStop()
        AppEventRegistry.unregister(this)
    }
}
