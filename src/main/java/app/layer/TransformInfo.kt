/*
 * Describes how a layer is placed and drawn: flip, translation, scale, rotation, skew, opacity,
 * blend mode and visibility. Copies come from the copy constructor or from copyFrom, and equality
 * tolerates tiny float drift in the geometry values.
 */
package app.layer

import kotlin.math.absoluteValue

open class TransformInfo(
    var flipped: Boolean = false,
    var translateX: Float = 0f,
    var translateY: Float = 0f,
    var scale: Float = 1f,
    var rotation: Float = 0f,
    var skewX: Float = 0f,
    var opacity: Float = 0f,
    var blendMode: Int = 0,
    var visible: Boolean = false
) {
    /**
     * Makes an independent object with the same values, which TextClip uses for its deep copies.
     */
    internal constructor(
        other: TransformInfo
    ) : this(
        flipped = other.flipped,
        translateX = other.translateX,
        translateY = other.translateY,
        scale = other.scale,
        rotation = other.rotation,
        skewX = other.skewX,
        opacity = other.opacity,
        blendMode = other.blendMode,
        visible = other.visible
    )

    /**
     * Updates this instance in place, so every holder of the reference sees the new values.
     */
    fun copyFrom(other: TransformInfo) {
        flipped = other.flipped
        translateX = other.translateX
        translateY = other.translateY
        scale = other.scale
        rotation = other.rotation
        skewX = other.skewX
        opacity = other.opacity
        blendMode = other.blendMode
        visible = other.visible
    }

    /**
     * Geometry values match within 0.001, so a translateX of 1.0 equals 1.0005 but not 1.002.
     * Opacity, flip, visibility and blend mode must match exactly, and a subclass instance never
     * equals a plain TransformInfo.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TransformInfo
        if (!translateX.nearlyEqual(other.translateX, 0.001f)
            || !translateY.nearlyEqual(other.translateY, 0.001f)
            || !scale.nearlyEqual(other.scale, 0.001f)
            || !rotation.nearlyEqual(other.rotation, 0.001f)
            || !skewX.nearlyEqual(other.skewX, 0.001f)
            || flipped != other.flipped
            || opacity  != other.opacity) return false

        if (visible != other.visible)   return false
        return    blendMode == other.blendMode
    }

    override fun hashCode(): Int {
        // Translation, scale, rotation and skew compare within a tolerance in equals, so they
        // take no part here. Adding 0f turns negative zero into zero, as equals treats them alike.
        var result = flipped.hashCode()
        result = 31 * result + (opacity + 0f).hashCode()
        result = 31 * result + visible.hashCode()
        return 31 * result + blendMode
    }

    companion object {
        /**
         * The test is a strict less-than, so a difference of exactly the threshold fails, and any
         * NaN operand also fails.
         */
        private fun Float.nearlyEqual(other: Float,
                              threshold: Float
        ) = (this - other).absoluteValue < threshold
    }
}
