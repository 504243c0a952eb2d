package com.fenvaro.photos.gallery.simple.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.preferences.AppPreferences
import util.ColorResolver

/**
 * Base of the gallery's simple screens (picker, detail): after onCreate has set the content,
 * afterCreate() marks the screen ready and calls onContentReady(); applyScreenFlip applies the
 * user's rotation setting.
 */
abstract class BaseActivity : AppCompatActivity() {
    var isContentReady = false
        private set

    /** Called once the content view and the first fragment are in place. */
    open fun onContentReady() {}

    /** Subclasses call this at the end of onCreate. */
    protected fun afterCreate() {
        isContentReady = true
        onContentReady()
    }

    /**
     * The stored screen-rotation setting: 0 portrait, 1 landscape, 2 follow the sensor; -1 (never
     * set) leaves the manifest's orientation.
     */
    fun applyScreenFlip(mode: Int) {
        requestedOrientation = when (mode) {
            0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            1 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            2 -> ActivityInfo.SCREEN_ORIENTATION_FULL_USER
            else -> return
        }
    }

    /** The status bar's height in pixels (0 where the system gives none). */
    fun statusBarHeight(): Int = ColorResolver.statusBarHeight(this)

    /** Called once the content view is set: applies the user's screen rotation setting. */
    open fun onContentViewSet() {
        applyScreenFlip(AppPreferences.obtain(this).getScreenFlip())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
