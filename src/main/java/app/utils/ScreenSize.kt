package app.utils

import android.content.res.Resources

/** The screen's size in pixels. */
object ScreenSize {
    @JvmStatic
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun shortSide(): Int = minOf(screenWidth(), screenHeight())

    @JvmStatic
    fun longSide(): Int = maxOf(screenWidth(), screenHeight())
}
