package com.fenvaro.video.editor.controller

import android.graphics.Bitmap
import app.layer.MediaClip2
import app.layer.OutputParameter
import app.video.key.HistoryKey
import app.video.key.HistoryState
import jalnetro.EditCommand
import jalnetro.EmptyCommand
import jalnetro.MoveCommand
import jalnetro.OverlayCommand
import jalnetro.PipCommand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance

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
    /** Each undo or redo as it is applied (the home panel's hint names the step). */
    val historyEvents: Flow<app.video.key.HistoryEvent>
    /** Main-track clip edits as they are applied, undo and redo included (the timeline mirrors them). */
    fun timelineEvents(): Flow<jalnetro.ClipCommand2> = commands.filterIsInstance()
    val exportEvents: SharedFlow<ExportEvent>
    /** The playback state under the name the bottom panels use. */
    val playbackStates: StateFlow<PlaybackController.PlaybackState> get() = playbackState
    /** Main-track reorders (long-press arrange), for the timeline seekbar. */
    val timeLineUpdates: Flow<MoveCommand>

    fun findClip(key: HistoryKey): MediaClip2?

    /** Picture-in-picture edits, for the overlays drawn over the preview. */
    val trackEvents: Flow<PipCommand>
    /** Live-sticker edits, for the elements drawn over the preview. */
    val elementEvents: Flow<OverlayCommand>
    /** The canvas (ratio) as it changes; the preview lays itself out to it. */
    val previewLayout: Flow<EmptyCommand?>
    /** The playhead for the preview's slider. */
    val sliderPosition: Flow<PlaybackPosition>
    /** The playhead for the preview's progress bar. */
    val progress: Flow<PlaybackPosition>

    /** The project as it stands now (what a draft saves). */
    fun currentSnapshot(): EditorSnapshot
    /** The watermark drawn over the video (preview and export); null removes it. */
    fun setThumbnail(bitmap: Bitmap?)
    /** Exports the project with the given output settings. */
    fun exportVideo(parameter: OutputParameter)
}
