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
}
