package seekbar

/** Scrubbing a timeline seekbar: start of a drag, each new playhead time (µs), end of the drag. */
interface TimeLineProgressListener {
    fun onTimeLineProgressStart() {}
    fun onTimeLineProgressChanged(progress: Long)
    fun onTimeLineProgressEnd() {}
}
