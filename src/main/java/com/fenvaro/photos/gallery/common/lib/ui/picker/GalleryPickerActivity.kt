/*
 * Hosts the media picker. It chooses a dark or light theme from the device setting, inflates a
 * single container and, on first creation, places a PickerHostFragment in it with the launching
 * intent's extras. When a shared-element transition returns with a MediaItem result, that item and
 * its source fragment name go to EventBus subscribers as an ActivityReenterEvent.
 */
package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import app.gallery.ui.FragmentWindowUtils
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.base.BaseGalleryActivity
import event.ActivityReenterEvent
import org.greenrobot.eventbus.EventBus
import commonres.R
import util.DeviceConfig

class GalleryPickerActivity : BaseGalleryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val darkMode = DeviceConfig.get(this).isDarkMode()
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick it up.
        setTheme(if (darkMode) R.style.DarkTheme else R.style.LightTheme)
        super.onCreate(savedInstanceState)
        FragmentWindowUtils.setImmersiveMode(this, darkMode)
        setContentView(R.layout.activity_picker)
        val extras = intent.extras
        extras?.let {
            val fullScreen = it.getBoolean("key-full-screen", false)
            // A full-screen launch turns off fitsSystemWindows on the container, so content can
            // draw under the system bars.
            findViewById<FrameLayout>(R.id.fragment_container).fitsSystemWindows = !fullScreen
        }
        // On recreation the fragment manager restores the host fragment itself, so the fragment is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            val fragment = PickerHostFragment.newInstance(extras = intent?.extras)
            FragmentWindowUtils.addFragment(
                activity = this,
                fragment = fragment,
                containerViewId = R.id.fragment_container,
                backStackStateName = PickerHostFragment::class.java.simpleName,
                customAnimation = false
            )
        }
        setOrientationMode(AppPreferences.obtain(this).getScreenFlip())
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // The class loader is set so that the MediaItem parcelable in the extras can be
            // unmarshalled.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val result = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFragment = data.getStringExtra("args-from-fragment")
            result?.let {
                EventBus.getDefault().post(ActivityReenterEvent(fromFragment, it))
            }
        }
        super.onActivityReenter(resultCode, data)
    }
}
