package timeline

import app.overlay.TimeLine

/** A long press on a clip of the timeline seekbar; true when the press was handled. */
fun interface TimeLineLongPressCallback {
    fun onTimeLineLongPress(timeLine: TimeLine, position: Int): Boolean
}
