package display

import android.content.Context
import android.util.TypedValue

/** Density conversions for views built in code. */
object DimenUtils {
    /** [dp] density-independent pixels in whole pixels on this display. */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
