package app.layer

import app.video.key.HistoryKey

/**
 * One colour adjustment of a clip or PiP (written for the editor core): adjustType is the
 * AdjustType ordinal, intensity its value; film grain keeps its amount and size instead.
 * Stored as PVideoAdjust.
 */
class Adjust(
    key: HistoryKey = HistoryKey(),
    var adjustType: Int,
    var intensity: Float = 0f,
    var grainAmount: Float = 0f,
    var grainSize: Float = 0f
) : BaseParameter(key) {

    /** A copy under the same key. */
    constructor(other: Adjust) : this(other.key, other.adjustType, other.intensity, other.grainAmount, other.grainSize)

    /** Adjustments are told apart by their type: one entry per type and clip. */
    val id: Int get() = adjustType

    override fun equals(other: Any?): Boolean =
        other is Adjust && adjustType == other.adjustType && intensity == other.intensity &&
            grainAmount == other.grainAmount && grainSize == other.grainSize && key == other.key

    override fun hashCode(): Int {
        var result = adjustType
        result = 31 * result + intensity.hashCode()
        result = 31 * result + grainAmount.hashCode()
        result = 31 * result + grainSize.hashCode()
        return 31 * result + key.hashCode()
    }
}
