/*
 * Stores a text overlay's string, time range, track, z-order, transform and styling under a
 * history key, with copy constructors, an in-place copyFrom and value equality.
 */
package app.layer

import app.video.key.HistoryKey

class TextClip(
    key: HistoryKey,
    var text: String,
    var inPoint: Long,

    var outPoint: Long,
    var trackIndex: Int,
    var transformInfo: TransformInfo = TransformInfo(),
    var textInfo: TextInfo = TextInfo(),
    var zOrder: Int = 0
) : BaseParameter(key) {

    /**
     * Transform and text styling are copied through their own constructors, so edits to the copy
     * leave the source untouched, and the key may differ from the source's.
     */
    internal constructor(
        key: HistoryKey,
        other: TextClip
    ) : this(
        key = key,
        text = other.text,
        inPoint = other.inPoint,
        outPoint = other.outPoint,
        trackIndex = other.trackIndex,
        transformInfo = TransformInfo(other.transformInfo),
        textInfo = TextInfo(other.textInfo),
        zOrder = other.zOrder
    )

    internal constructor(other: TextClip) : this(
        key = other.key,
        other = other
    )

    /**
     * Overwrites the fields in place while keeping this key and the nested objects' identities,
     * and any other BaseParameter type is ignored with no change.
     */
    override fun copyFrom(other: BaseParameter) {
        if (other is TextClip) {
            text           = other.text
            inPoint        = other.inPoint
            outPoint       = other.outPoint
            trackIndex     = other.trackIndex
            zOrder         = other.zOrder
            transformInfo.copyFrom(other.transformInfo)
            textInfo.copyFrom(other.textInfo)
        }
    }

    /**
     * The key is part of equality, so identical content under two keys is unequal.
     */
    override fun equals(other: Any?): Boolean =
        other is TextClip && this.text       == other.text
                && this.inPoint    == other.inPoint
                && this.outPoint   == other.outPoint
                && this.transformInfo       == other.transformInfo
                && this.textInfo   == other.textInfo
                && this.trackIndex == other.trackIndex
                && this.key == other.key
                && this.zOrder     == other.zOrder

    /**
     * textInfo is left out of the hash, which stays consistent because equal clips still hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + inPoint.hashCode()
        result = 31 * result + outPoint.hashCode()
        result = 31 * result + transformInfo.hashCode()
        result = 31 * result + trackIndex
        result = 31 * result + zOrder
        return 31 * result + key.hashCode()
    }
}
