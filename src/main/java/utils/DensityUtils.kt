package utils

import android.content.Context

/** Size conversions of the mosaic panel (sizes as Float pixels). */
object DensityUtils {
    /** dp to pixels of the context's display; without a context, 1 dp = 1 px. */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Float =
        if (context == null) dp else dp * context.resources.displayMetrics.density

    /** true when the list holds an edit of the filter (the second art filter panel's look-up). */
    @JvmStatic
    fun containsFilterType(filterId: editor.FilterTypes.FilterId, filters: List<*>?): Boolean =
        util.FilterUtils.containsType(filterId, filters)
}
