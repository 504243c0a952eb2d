package com.fenvaro.video.editor.controller

import app.layer.MediaClip2
import jalnetro.FilterCommand
import jalnetro.TextCommand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Maps between timeline time and main-track clips (written for the editor core): which clip lies
 * under a time, where a clip starts and ends on the timeline, all in microseconds.
 */
class TimelineController(private val editor: VideoEditor) {
    val duration: Long get() = editor.duration

    /** Text edits (the text track), for the text elements drawn over the preview. */
    val trackActions: Flow<FilterCommand> get() = editor.commandEvents.filterIsInstance()

    /** Picture-sticker edits, for the sticker elements drawn over the preview. */
    val elementActions: Flow<TextCommand> get() = editor.commandEvents.filterIsInstance()

    fun clipAt(timeUs: Long): MediaClip2? = editor.clipAt(timeUs)

    fun indexAt(timeUs: Long): Int = clipAt(timeUs)?.let { editor.clips.indexOf(it) } ?: -1

    fun startOf(index: Int): Long = editor.clips.getOrNull(index)?.timelineStart ?: -1L

    fun endOf(index: Int): Long {
        val clips = editor.clips
        val clip = clips.getOrNull(index) ?: return -1L
        return clips.getOrNull(index + 1)?.timelineStart ?: editor.duration.takeIf { it > 0 } ?: clip.timelineStart
    }
}
