/*
 * A track segment whose duration is endTime minus startTime, worked out again on each read.
 */
package app.timeline4

class TimeSegment(var content: String, var index: Int, var layer: Int, var startTime: Long, var endTime: Long) {
    val duration: Long
        get() = endTime - startTime

}
