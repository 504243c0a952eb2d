package com.fenvaro.video.editor.controller

import app.layer.MediaClip2
import app.video.key.HistoryKey
import app.video.key.HistoryState
import jalnetro.EditCommand
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * What the editor screens observe of the project (written for the editor core; EditorViewModel
 * implements it): playback, applied commands, the undo/redo state and export progress.
 */
interface EditorController {
    val playbackState: StateFlow<PlaybackController.PlaybackState>
    val playbackPositions: StateFlow<PlaybackPosition>
    /** Every applied edit command. */
    val commands: SharedFlow<EditCommand>
    val historyChanges: StateFlow<HistoryState>
    val exportEvents: SharedFlow<ExportEvent>

    fun findClip(key: HistoryKey): MediaClip2?
}
