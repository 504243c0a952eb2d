/*
 * Closed set of four recording targets; SubStack may also carry a tag and one HistoryKey.
 */
package app.video.key

sealed interface RecordTarget {
    data object Nothing : RecordTarget
    data class SubStack(val tag: Any? = null, val just4Key: HistoryKey? = null) : RecordTarget
    data object DoNotRecording : RecordTarget
    data class MainStack(val tag: Any? = null) : RecordTarget
}
