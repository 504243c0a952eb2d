/*
 * Hosts the album children screen by placing a CutoutAlbumChildrenFragment, built from this
 * activity's intent extras, into R.id.container. Theme and immersive mode follow the device's
 * dark-mode setting. Results from activities started by the fragment are forwarded to it. On a
 * shared-element return, the returned item is posted on the EventBus so the list can settle the
 * return transition.
 */
package com.fenvaro.photos.gallery.simple.ui.children

import android.content.Intent
import android.os.Bundle
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import util.DeviceConfig
import event.SharedElementReturnEvent as SharedElementEvent
import org.greenrobot.eventbus.EventBus
import app.gallery.ui.setImmersiveMode

/**
 * Keeps a reference to its fragment so that onActivityResult can forward results to it.
 */
class CutoutAlbumChildrenActivity : BaseActivity() {
    lateinit var childrenFragment: CutoutAlbumChildrenFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing 0 for both animations turns off the default window transition when this screen
        // opens.
        overridePendingTransition(0, 0)
        val isDarkMode = DeviceConfig.getInstance(this).isDarkMode()
        setTheme(if (isDarkMode) R.style.AppTheme_Album_DARK else R.style.AppTheme_Album)
        setContentView(R.layout.activity_album_children)
        setImmersiveMode(isDarkMode)

        val bundle = intent.extras
        // With no extras, no fragment is created and childrenFragment stays uninitialized.
        bundle?.let { bd ->
            childrenFragment = CutoutAlbumChildrenFragment.newInstance(bd)
            supportFragmentManager.beginTransaction().apply { replace(R.id.container, childrenFragment) }.commit()
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        // 在这里处理数据
        if (resultCode == RESULT_OK && data != null) {
            // Sets the class loader so the MediaItem parcelable in the result can be unmarshalled.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val media = data.getParcelableExtra<MediaItem>("key-result-shared")
            val from = data.getStringExtra("args-from-fragment")
            if (media != null) {
                // The event carries both the item and the name of the fragment that opened the
                // detail screen, so listeners can tell which list the return belongs to.
                EventBus.getDefault().post(SharedElementEvent(media, from))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accessing the lateinit fragment here only works if onCreate found extras and created it.
        childrenFragment.onActivityResult(requestCode, resultCode, data)
    }
}
