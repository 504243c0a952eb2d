/*
 * Holds a layer's flip, position, rotation, scale, alpha, layer index and lock flag, and defines
 * value equality over them. Position, rotation and scale match within a 0.001 tolerance, while the
 * flags, alpha and layer index must match exactly.
 */
package sticker.data

import sticker.util.FloatUtils

/**
 * Because the class is open and equals demands the same runtime class, a subclass instance never
 * equals a plain TransformState.
 */
open class TransformState(
    var isFlipped: Boolean,
    var positionX: Float,
    var positionY: Float,
    var rotation: Float,
    var scaleX: Float,
    var scaleY: Float,
    var alpha: Float,
    var layerIndex: Int,
    var isLocked: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TransformState

        // position, rotation and scale are compared with a tolerance
        if (!FloatUtils.isApproximatelyEqual(positionX, other.positionX, 0.001F)) return false
        if (!FloatUtils.isApproximatelyEqual(positionY, other.positionY, 0.001F)) return false
        if (!FloatUtils.isApproximatelyEqual(rotation, other.rotation, 0.001F)) return false
        if (!FloatUtils.isApproximatelyEqual(scaleX, other.scaleX, 0.001F)) return false
        if (!FloatUtils.isApproximatelyEqual(scaleY, other.scaleY, 0.001F)) return false
        if (isFlipped != other.isFlipped) return false
        if (alpha != other.alpha) return false
        if (isLocked != other.isLocked) return false
        if (layerIndex != other.layerIndex) return false
        return true
    }

    /**
     * Hashing only the exactly compared fields ensures that two states that equals accepts also
     * get the same hash code.
     */
    override fun hashCode(): Int {
        // Position, rotation and scale are left out because they are compared with a tolerance.
        var result = isFlipped.hashCode()
        result = 31 * result + alpha.hashCode()
        result = 31 * result + isLocked.hashCode()
        result = 31 * result + layerIndex
        return result
    }
}
