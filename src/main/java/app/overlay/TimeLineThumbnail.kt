package app.overlay

/**
 * One thumbnail cell of a timeline: the frame of [path] at [thumbAtTimeUs]. [scale] is the part
 * of a full cell it covers (the last cell may be shorter); Glide loads it by this model.
 */
class TimeLineThumbnail(
    val path: String,
    val mimeType: String,
    val thumbAtTimeUs: Long,
    val isFirst: Boolean
) {
    var selected: Boolean = false
    var scale: Float = 1f
}
