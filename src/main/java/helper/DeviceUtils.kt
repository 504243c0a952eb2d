package helper

import android.content.Context
import android.content.res.Configuration

/** Device-class checks for the gallery layouts. */
object DeviceUtils {
    /** A tablet: the smallest screen width is at least 600dp (the large/xlarge size classes). */
    @JvmStatic
    fun isTablet(context: Context): Boolean {
        val config = context.resources.configuration
        return config.smallestScreenWidthDp >= 600 ||
            (config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
