package color

/**
 * Zero saturation makes hue irrelevant; value 0.98 yields a near-white grey.
 */
data class HsvColor(
    var saturation: Float = 0f,
    var value: Float = 0.98f,
    var hue: Float = 360.0f
)
