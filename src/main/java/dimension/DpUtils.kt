/*
 * Converts density-independent pixels to pixels for the context's screen.
 */
package dimension

import android.content.Context
import kotlin.math.roundToInt

object DpUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
