package util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat

/** Theme colours and drawables for gallery views. */
object ColorResolver {
    /** The colour a theme attribute gives (0 when the theme lacks it). */
    @JvmStatic
    fun resolve(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /** The gallery home's name for [resolve]. */
    @JvmStatic
    fun resolveAttrColor(context: Context, attr: Int): Int = resolve(context, attr)

    /** Same as resolve. */
    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int = resolve(context, attr)

    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @JvmStatic
    fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Whether an activity of [activityClass] is on top of one of this app's tasks. */
    @JvmStatic
    fun isActivityRunning(activityClass: Class<*>, context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager ?: return false
        return am.appTasks.any { it.taskInfo.topActivity?.className == activityClass.name }
    }

    /** Opens the soft keyboard for [view]. */
    fun showSoftInput(context: Context, view: android.view.View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
        imm?.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
    }

    /** A file size for display: bytes, KB, MB or GB with one decimal (1536 gives "1.5 KB"). */
    @JvmStatic
    fun formatFileSize(size: Long): String {
        if (size < 1024) return "$size B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(java.util.Locale.US, "%.1f %s", value, units[unit])
    }
}
