/*
 * Converts density-independent pixels to pixels for the context's screen.
 */
package utils

import android.content.Context
import kotlin.math.roundToInt

object DisplayUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
