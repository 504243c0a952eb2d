package app.layer

import app.video.key.HistoryKey

/**
 * The project canvas (written for the editor core): originW/originH is the size of the first
 * clip, ratioW/ratioH the chosen aspect ratio (equal to the origin size for "original").
 * Stored as PVideoCanvas.
 */
class Canvas2(
    key: HistoryKey,
    var originW: Int = 0,
    var originH: Int = 0,
    var ratioW: Int = 0,
    var ratioH: Int = 0
) : BaseParameter(key) {

    constructor(other: Canvas2) : this(other.key, other.originW, other.originH, other.ratioW, other.ratioH)

    override fun equals(other: Any?): Boolean =
        other is Canvas2 && key == other.key && originW == other.originW && originH == other.originH &&
            ratioW == other.ratioW && ratioH == other.ratioH

    override fun hashCode(): Int = ((key.hashCode() * 31 + originW) * 31 + originH) * 31 + ratioW * 7 + ratioH

    override fun toString(): String = "Canvas2(origin=${originW}x$originH, ratio=$ratioW:$ratioH)"
}
