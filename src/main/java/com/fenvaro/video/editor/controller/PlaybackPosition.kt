package com.fenvaro.video.editor.controller

/**
 * Where the editor's playhead stands (written for the editor core): position and duration of the
 * whole project in microseconds.
 */
data class PlaybackPosition(val position: Long, val duration: Long) {
    /** The playhead time, microseconds (the same as position). */
    val time: Long get() = position
}
