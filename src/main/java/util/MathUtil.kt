package util

/** Clamps a value into [min, max] (the bounds are taken as given, min first). */
object MathUtil {
    @JvmStatic fun clamp(value: Int, min: Int, max: Int): Int = if (value < min) min else if (value > max) max else value
    @JvmStatic fun clamp(value: Long, min: Long, max: Long): Long = if (value < min) min else if (value > max) max else value
    @JvmStatic fun clamp(value: Float, min: Float, max: Float): Float = if (value < min) min else if (value > max) max else value
}
