/*
 * Hosts SelectFragment for picking media, choosing a dark or light theme from the launch extras or
 * the stored setting before the layout is inflated. For ACTION_PICK intents, it converts the MIME
 * type and the multiple-selection flag into the fragment's selection arguments. The bundle under
 * "args-select-bundle" is kept in selectArgs and passed to notifyActivityResumed once content is
 * ready and to notifyActivityCreated after back is pressed. Shared-element returns are rebroadcast
 * on EventBus.
 */
package com.fenvaro.photos.gallery.simple.ui.select

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ThemeIds
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.ui.select.fragment.SelectFragment
import util.DeviceConfig
import event.SharedMediaEvent
import app.gallery.ui.notifyActivityCreated
import app.gallery.ui.notifyActivityResumed
import org.greenrobot.eventbus.EventBus
import helper.addFragment
import helper.setImmersiveMode
import app.preferences.AppPreferences

class CGallerySelectActivity : BaseActivity() {
    @JvmField
    var selectArgs: Bundle? = null

    override fun onContentReady() {
        super.onContentReady()
        notifyActivityResumed(this, selectArgs)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        // A return with RESULT_OK and a MediaItem under "key-result-shared" is posted as a
        // SharedMediaEvent together with the fragment tag, which may be null.
        if (resultCode == RESULT_OK && data != null) {
            // The extras need MediaItem's class loader so its parcelable can be read back.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem: MediaItem? = data.getParcelableExtra("key-result-shared")
            val selectTag = data.getStringExtra("args-from-fragment")
            if (mediaItem != null) {
                EventBus.getDefault().post(SharedMediaEvent(mediaItem, selectTag))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onBackPressed() {
        // The canceled result is set before super, which may finish the activity.
        setResult(RESULT_CANCELED, Intent())
        super.onBackPressed()
        notifyActivityCreated(this, selectArgs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val extraBundle = intent.extras
        // The stored setting is used whenever the extras do not carry the dark-theme key.
        val darkTheme = extraBundle?.takeIf { it.containsKey("args-dark-theme") }
            ?.getBoolean("args-dark-theme")
            ?: DeviceConfig.getInstance(this).isDarkTheme
        // The chosen value is written back, so later reads of the stored setting match this
        // screen.
        DeviceConfig.getInstance(this).isDarkTheme = darkTheme
        // Theme and immersive mode are applied before super.onCreate and setContentView so the
        // inflated views use them.
        setTheme(if (darkTheme) ThemeIds.darkTheme else ThemeIds.lightTheme)
        setImmersiveMode(this, darkTheme)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.contentLayout)
        applyScreenFlip(AppPreferences.obtain(this).getScreenFlip())
        val action = intent.action
        val bundle = intent.extras
        selectArgs = bundle?.getBundle("args-select-bundle")
        val args =
            if (intent.extras != null) Bundle(intent.extras) else Bundle()
        if (action != null && TextUtils.equals(Intent.ACTION_PICK, intent.action)) {
            args.putInt("args-media-type", when (intent.type) {
                    "image/*" -> 2
                    "video/*" -> 4
                    else -> 1
                }
            )
            // Re-puts the flag's own value, so an absent key is stored explicitly as false.
            args.putBoolean(
                "args-filter-out-gif",
                args.getBoolean("args-filter-out-gif")
            )
            args.putBoolean("args-finish-activity", true)
            // EXTRA_ALLOW_MULTIPLE allows up to 10 selections; otherwise the limit is 1.
            if (intent.getBooleanExtra(
                    Intent.EXTRA_ALLOW_MULTIPLE,
                    false
                )
            ) args.putInt("args-max-select-count", 10) else args.putInt(
                "args-max-select-count",
                1
            )
        }
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            addFragment(
                this,
                SelectFragment.newInstance(args),
                ViewIds.fragmentContainer,
                SelectFragment::class.java.simpleName,
                addToBackStack = false,
                isAnimate = false
            )
        }
        afterCreate()
    }
}
