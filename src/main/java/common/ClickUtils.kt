package common

import android.app.Activity
import android.os.SystemClock
import android.provider.Settings

/** Guards against double taps, and tells whether the phone uses gesture navigation. */
object ClickUtils {
    private var lastClick = 0L

    /** true when at least intervalMs passed since the last allowed click. */
    @JvmStatic
    fun isClickAllowed(intervalMs: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < intervalMs) return false
        lastClick = now
        return true
    }

    /** true when the system navigation mode is gestures (navigation_mode 2). */
    @JvmStatic
    fun isGestureNavigation(activity: Activity?): Boolean {
        if (activity == null) return false
        return Settings.Secure.getInt(activity.contentResolver, "navigation_mode", 0) == 2
    }
}
