package sticker.util

import kotlin.math.abs

/** Float comparisons of the sticker transforms. */
object FloatUtils {
    /** Whether a and b differ by at most epsilon. */
    fun isApproximatelyEqual(a: Float, b: Float, epsilon: Float): Boolean = abs(a - b) <= epsilon
}
