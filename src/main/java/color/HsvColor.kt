/*
 * Mutable hue, saturation and value holder, defaulting to 360, 0 and 0.98.
 */
package color

data class HsvColor(
    @JvmField var saturation: Float = 0f,
    @JvmField var value: Float = 0.98f,
    @JvmField var hue: Float = 360.0f
)
