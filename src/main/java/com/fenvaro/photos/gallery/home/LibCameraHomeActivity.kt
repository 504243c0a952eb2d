/*
 * Hosts the gallery home screen: it picks a light or dark theme, lays out the system bars, places
 * a HomeFragment in the container, and shows a banner ad. Results from other activities are passed
 * on as event-bus posts. A shared-element return from the detail screen is also passed on as an
 * event-bus post, so fragments can react without holding a reference to the activity. The view
 * model is refreshed once, three seconds after creation. Back presses go first to the fragment
 * back stack, then to the home fragment, and only then close the activity.
 */
package com.fenvaro.photos.gallery.home

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import org.greenrobot.eventbus.EventBus as EventDispatcher
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.detail.LibMediaDetailActivity
import com.fenvaro.photos.gallery.simple.AttrRes
import com.fenvaro.photos.gallery.simple.viewmodel.BaseGalleryViewModel as AdjustFragment
import com.fenvaro.promotion.ads.helper.AdsHelper
import databinding.ActivityLibCameraHomeBinding
import event.ActivityResultEvent
import event.SharedElementReturnEvent
import media.DetailActivityProvider
import resources.Ids
import resources.Styles
import util.ColorResolver
import util.DeviceConfig

/**
 * Acts as a DetailActivityProvider in browse mode, pointing detail navigation at
 * LibMediaDetailActivity.
 */
class LibCameraHomeActivity : AppCompatActivity(), DetailActivityProvider {

    private lateinit var viewBinding: ActivityLibCameraHomeBinding
    private val viewModel: AdjustFragment by viewModels()
    private lateinit var libCameraHomeFragment: HomeFragment

    override fun isPickMode(): Boolean = false

    /**
     * Uses reflection on Activity's private activity info to clear the requested orientation to
     * unspecified.
     */
    private fun unlockScreenOrientation() {
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field.get(this) as ActivityInfo
            // Any reflection failure is only logged and leaves the orientation unchanged.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns true only when the hidden ActivityInfo.isTranslucentOrFloating check succeeds for
     * the current theme's window attributes, and returns false if any reflective step fails.
     */
    private fun isTranslucentTheme(): Boolean {
        var translucentOrFloating = false
        var typedArray: TypedArray? = null
        try {
            val result = Class.forName("com.android.internal.R\$styleable").getField("Window").get(null) as IntArray
            typedArray = obtainStyledAttributes(result)
            val isTranslucentOrFloating = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            isTranslucentOrFloating.isAccessible = true
            translucentOrFloating = isTranslucentOrFloating.invoke(null, typedArray) as Boolean
            isTranslucentOrFloating.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Recycling in finally releases the styled attributes even when the reflective call
            // throws.
            typedArray?.recycle()
        }
        return translucentOrFloating
    }

    override fun getDetailActivityClass(): Class<*> {
        return LibMediaDetailActivity::class.java
    }


    /**
     * Every result is re-broadcast with its request code, result code and data so that subscribers
     * can handle results they started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EventDispatcher.getDefault().post(ActivityResultEvent(requestCode, resultCode, data))
    }


    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            data?.let {
                // Setting the class loader lets the MediaItem parcelable be unmarshalled from the
                // extras.
                it.setExtrasClassLoader(MediaItem::class.java.classLoader)
                val item =
                    it.getParcelableExtra<MediaItem>("key-result-shared")
                val position = it.getStringExtra("args-from-fragment")

                // The event is posted only for an OK result with a non-null item; the position
                // string may still be null.
                item?.let {
                    EventDispatcher.getDefault().post(SharedElementReturnEvent(it, position))
                }
            }
        }
        super.onActivityReenter(resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        val isDarkMode = DeviceConfig.getInstance(this@LibCameraHomeActivity).isDarkMode()
        // The theme has to be set before super.onCreate so that the views inflated later pick it
        // up.
        setTheme(if (isDarkMode) Styles.darkTheme else Styles.lightTheme)
        // The orientation is cleared only on API 26 with a translucent or floating theme, before
        // the platform applies the activity's orientation in super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
            && isTranslucentTheme()
        ) {
            unlockScreenOrientation()
        }
        super.onCreate(savedInstanceState)

        // Content is drawn edge to edge, and bar icons are dark on a light theme and light on a
        // dark theme.
        var controller: WindowInsetsControllerCompat?
        WindowCompat.setDecorFitsSystemWindows(window, false)
        controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.isAppearanceLightStatusBars = !isDarkMode
        controller.isAppearanceLightNavigationBars = !isDarkMode
        // Three cases apply: the full-screen extra hides both bars, landscape hides only the
        // navigation bar, and otherwise both bars take the theme's system bar colour.
        if (intent.extras?.getBoolean("key-full-screen", false) == true) {
            controller.hide(WindowInsetsCompat.Type.systemBars())
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controller.hide(WindowInsetsCompat.Type.navigationBars())
        } else {
            val color = ColorResolver.resolveAttrColor(this@LibCameraHomeActivity, AttrRes.systemBarColor)
            window.navigationBarColor = color
            window.statusBarColor = color
        }

        viewBinding = ActivityLibCameraHomeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // The fragment is not added to the back stack, so backStackEntryCount counts only other
        // transactions.
        val homeFragment = HomeFragment.newInstance(intent?.extras)
        supportFragmentManager.beginTransaction()
            .replace(Ids.fragment_container, homeFragment)
            .commit()
        libCameraHomeFragment = homeFragment

        // The refresh runs on the root view's handler about 3000 ms after creation.
        viewBinding.root.postDelayed({
            delayedRefresh(this@LibCameraHomeActivity)
        }, 3000)

        AdsHelper.getInstance(application).createBannerAd(
            application,
            viewBinding.mainBannerAd
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AdsHelper.getInstance(application).destroyBannerAd(
            viewBinding.mainBannerAd
        )
    }

    /**
     * For example, with an empty back stack and a fragment that returns false from
     * handleBackPressed, the activity finishes.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            if (!libCameraHomeFragment.handleBackPressed()) {
                finish()
            }
        }
    }

    companion object {
        private fun delayedRefresh(activity: LibCameraHomeActivity) {
            activity.viewModel.refresh()
        }
    }
}
