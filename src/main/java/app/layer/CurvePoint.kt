/*
 * Stores a curve segment as start, control and end coordinates plus an angle that defaults to
 * Math.PI, recorded under a HistoryKey. Equality and hashing use the coordinates and the angle but
 * not the key.
 */
package app.layer

import app.video.key.HistoryKey

class CurvePoint(
    key: HistoryKey,
    var startX: Float,
    var startY: Float,
    var controlX: Float,
    var controlY: Float,
    var endX: Float,
    var endY: Float,
    val angle: Double = Math.PI,
) : BaseParameter(key) {

    /**
     * Copies every coordinate and the angle, and keeps the source's key.
     */
    constructor(other: CurvePoint) : this(
        other.key,
        other.startX,
        other.startY,
        other.controlX,
        other.controlY,
        other.endX,
        other.endY,
        other.angle
    )

    /**
     * Compares the coordinates and the angle only, so two points under different keys but with the
     * same values are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurvePoint) return false
        return startX == other.startX &&
            startY == other.startY &&
            controlX == other.controlX &&
            controlY == other.controlY &&
            endX == other.endX &&
            endY == other.endY &&
            angle == other.angle
    }

    /**
     * Hashes the same seven values in the same order as equals, leaving the key out so that equal
     * points hash alike.
     */
    override fun hashCode(): Int {
        var result = startX.hashCode()
        result = 31 * result + startY.hashCode()
        result = 31 * result + controlX.hashCode()
        result = 31 * result + controlY.hashCode()
        result = 31 * result + endX.hashCode()
        result = 31 * result + endY.hashCode()
        result = 31 * result + angle.hashCode()
        return result
    }
}
