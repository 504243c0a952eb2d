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

    /** [dp] density-independent pixels of [context]'s display, in pixels. */
    fun dpToPx(context: android.content.Context, dp: Int): Int =
        android.util.TypedValue.applyDimension(
            android.util.TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics
        ).toInt()

    /** The screen's width and height in pixels (the same as screenWidth() and screenHeight()). */
    val width: Int get() = screenWidth()
    val height: Int get() = screenHeight()
}
