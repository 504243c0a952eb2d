/*
 * Converts density-independent pixels to pixels for the context's screen.
 */
package utils

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

object DisplayUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /** dp on the device's own screen, for callers without a context (the music list's rows). */
    @JvmStatic
    fun dp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
