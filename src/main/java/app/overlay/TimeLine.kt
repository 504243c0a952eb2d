package app.overlay

/**
 * One clip on the editor's timeline seekbar: its media (path, mime type), its source range
 * (startUs..endUs), the kept range (trimStart..trimEnd, µs of timeline time) and its speed. The
 * thumbnails are rebuilt by createClips; segment links it to the next clip (transition).
 */
class TimeLine(
    var id: String = "",
    var path: String,
    var mimeType: String,
    var startUs: Long,
    var endUs: Long,
    var trimStart: Long,
    var trimEnd: Long,
    var speed: Float = 1f
) {
    /** Same clip by the names some callers use (startTime/endTime, trimStartTime/trimEndTime). */
    constructor(
        path: String,
        mimeType: String,
        startTime: Long,
        endTime: Long,
        trimStartTime: Long,
        trimEndTime: Long,
        speed: Float = 1f,
        id: String = ""
    ) : this(id, path, mimeType, startTime, endTime, trimStartTime, trimEndTime, speed)

    /** Source length covered by the clip. */
    val durationUs: Long get() = endUs - startUs

    val duration: Long get() = durationUs

    /** Length of the kept range. */
    val trimDuration: Long get() = trimEnd - trimStart

    val thumbnails: MutableList<TimeLineThumbnail> = mutableListOf()

    /** The link from this clip to the next one; holds the transition between them. */
    val segment: TimeLineSegment = TimeLineSegment(this)

    val transition: TimeLineSegment get() = segment

    var label: String? = null
}
