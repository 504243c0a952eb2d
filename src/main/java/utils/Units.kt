/*
 * Density-independent units for the template editor's text page.
 */
package utils

import android.content.Context
import kotlin.math.roundToInt

object Units {
    @JvmStatic
    fun dp(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
