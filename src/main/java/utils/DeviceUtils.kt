package utils

import android.content.Context

/** Sizes of the device's system bars. */
object DeviceUtils {
    /** Height of the status bar in pixels (the system's status_bar_height), or 0 when unknown. */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        if (context == null) return 0
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** The screen's density as a whole scale (1 mdpi, 2 xhdpi, 3 xxhdpi, ...), at least 1. */
    @JvmStatic
    fun getDpi(context: Context): Int =
        Math.max(1, Math.round(context.resources.displayMetrics.density))
}
