package layout

import kotlin.math.ceil
import kotlin.math.min

/** Sizing rules shared by the editor's horizontal item strips and the display helpers. */
object LayoutUtils {
    /**
     * How many items share the strip's width: [visibleCount] (e.g. 4.5, so a fifth item peeks in),
     * or all of them when fewer items than that exist.
     */
    @JvmStatic
    fun itemsPerScreen(itemCount: Int, visibleCount: Float): Float =
        if (itemCount in 1 until ceil(visibleCount.toDouble()).toInt()) itemCount.toFloat() else visibleCount

    @JvmStatic
    fun itemsPerScreen(itemCount: Int, visibleCount: Double): Float = itemsPerScreen(itemCount, visibleCount.toFloat())

    /** The same rule, for strips sized by a visible count such as 6.5. */
    @JvmStatic
    fun visibleItemCount(itemCount: Int, visibleCount: Float): Float = itemsPerScreen(itemCount, visibleCount)

    /** The screen's size for layout purposes: its shorter side. */
    @JvmStatic
    fun resolveSize(width: Int, height: Int): Int = min(width, height)

    /** The scale that fits a picture into a box, from the two sides' ratios: the smaller one. */
    @JvmStatic
    fun fitScale(scaleX: Float, scaleY: Float): Float = min(scaleX, scaleY)

    /** A size in pixels, at least [minSize]. */
    @JvmStatic
    fun clampSize(size: Int, minSize: Int): Int = kotlin.math.max(size, minSize)
}
