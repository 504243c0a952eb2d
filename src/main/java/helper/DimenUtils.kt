package helper

import android.content.Context

/** Dimension lookups for the gallery grids. */
object DimenUtils {
    @JvmStatic
    fun getDimen(context: Context, resId: Int): Int = context.resources.getDimensionPixelSize(resId)
}
