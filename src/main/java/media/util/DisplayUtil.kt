/*
 * Display helpers: a dp-to-pixel conversion using a context's metrics, and a screen value computed
 * from the system's pixel dimensions.
 */
package media.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import layout.LayoutUtils

object DisplayUtil {
    /**
     * dp = px / (dpi / 160)
     */
    fun dpToPx(context: Context, dp: Int): Int {
        // applyDimension multiplies by the display density; toInt then truncates, so 3 dp at
        // density 2.625 gives 7.875, returned as 7.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }



    val screenSize: Int


        get() {
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            // Uses the system resources rather than any context, and hands width first, then
            // height, to LayoutUtils.resolveSize.
            return LayoutUtils.resolveSize(screenWidth, screenHeight)
        }
}
