/*
 * Converts sizes in dp to pixels at the device's density (the system's display metrics, so no
 * Context is needed).
 */
package util

import android.content.res.Resources
import kotlin.math.roundToInt

object SizeUtils {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
