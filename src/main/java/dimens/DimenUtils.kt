package dimens

import android.content.Context

/** Dimension helpers of the tool screens. */
object DimenUtils {
    /** [dp] in pixels of this screen. */
    fun px(context: Context, dp: Float): Int = display.DimenUtils.dp2px(context, dp)
}
