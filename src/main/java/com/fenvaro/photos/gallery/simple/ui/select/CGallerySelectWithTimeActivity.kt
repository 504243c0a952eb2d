/*
 * Hosts SelectMediaFragment3 under a timeline theme variant. A dark-theme flag from the extras is
 * stored before the theme is chosen. Shared-element returns carrying a MediaItem are rebroadcast
 * as a SharedMediaEvent on EventBus.
 */
package com.fenvaro.photos.gallery.simple.ui.select

import android.content.Intent
import android.os.Bundle
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ThemeIds
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.ui.select.fragment.SelectMediaFragment3
import util.DeviceConfig
import event.SharedMediaEvent
import helper.addFragment
import helper.setImmersiveMode

class CGallerySelectWithTimeActivity : BaseActivity() {
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // MediaItem's class loader lets the parcelable extra be read back.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem: MediaItem? = data.getParcelableExtra("key-result-shared")
            val selectTag = data.getStringExtra("args-from-fragment")
            if (mediaItem != null) {
                org.greenrobot.eventbus.EventBus.getDefault().post(SharedMediaEvent(mediaItem, selectTag))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The intent's extras bundle, or an empty one when there are none, becomes the fragment's
        // arguments.
        val args = intent.extras ?: Bundle()
        // Without the key the stored dark setting is kept.
        if (args.containsKey("args-dark-theme")) {
            DeviceConfig.getInstance(this).isDarkTheme = args.getBoolean("args-dark-theme")
        }
        val darkTheme = DeviceConfig.getInstance(this).isDarkTheme
        // Theme and immersive mode are set before super.onCreate so the content layout uses them.
        setTheme(if (darkTheme) ThemeIds.darkThemeTimeline else ThemeIds.lightThemeTimeline)
        setImmersiveMode(this, darkTheme)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.contentLayout)
        // This runs on every onCreate, whether or not savedInstanceState is null.
        addFragment(
            this,
            SelectMediaFragment3.newInstance(args),
            ViewIds.fragmentContainer,
            SelectMediaFragment3::class.java.simpleName,
            addToBackStack = false,
            isAnimate = false
        )
        afterCreate()
    }
}
