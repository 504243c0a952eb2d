package theme

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * The sticker shop's look: whether it follows the system's night mode or a chosen theme ("white"
 * light, "default" dark), and the extras that switch theme detection and inset handling off.
 */
object ShopPrefs {
    const val themeDetectionDisabledKey = "key-theme-detection-disabled"
    const val insetsEnabledKey = "key-insets-enabled"

    @Volatile
    private var followSystem = false

    @Volatile
    private var themeName = "white"

    @JvmStatic
    fun isSystemNightMode(): Boolean = followSystem

    @JvmStatic
    fun setSystemNightMode(follow: Boolean) {
        followSystem = follow
    }

    @JvmStatic
    fun getThemeName(): String = themeName

    @JvmStatic
    fun setThemeName(name: String) {
        themeName = name
    }

    /** Colours the status and navigation bars. */
    @JvmStatic
    fun applyThemeColor(activity: Activity, @ColorRes color: Int) {
        val c = ContextCompat.getColor(activity, color)
        activity.window.statusBarColor = c
        activity.window.navigationBarColor = c
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) Resources.getSystem().getDimensionPixelSize(id) else 0
    }
}
