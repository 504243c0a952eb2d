package util

/** Float rounding helpers (android.util.FloatMath's successor calls). */
object FloatMath {
    /** Rounds to the nearest int, halves up (Math.round). */
    fun round(value: Float): Int = Math.round(value)
}
