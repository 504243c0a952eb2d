package com.fenvaro.video.editor.controller

import android.content.Context
import app.layer.AudioClip
import app.layer.Canvas2
import app.layer.MediaClip
import app.layer.MediaClip2
import app.layer.Timeline
import app.video.key.HistoryKey
import app.video.key.HistoryState
import app.video.key.RecordTarget
import jalnetro.ClipCommand
import jalnetro.ClipCommand2
import jalnetro.EditCommand
import jalnetro.EffectCommand
import jalnetro.EmptyCommand
import jalnetro.FilterCommand
import jalnetro.MoveCommand
import jalnetro.OverlayCommand
import jalnetro.PipCommand
import jalnetro.TextCommand
import jalnetro.TransitionCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The video editor's project (written for the editor core): the clip model on the engine's
 * timeline, edit commands (the jalnetro commands; their undo entries call back into the same
 * entry points), playback, undo/redo and export. One instance lives per editor screen
 * (VideoEditorFactory; the Hilt retained component holds it).
 */
interface VideoEditor {
    val context: Context
    val scope: CoroutineScope

    /** The project as it stands now; null until the first clip has set the canvas. */
    val timeline: Timeline?
    val projectConfig: Canvas2?
    val clips: List<MediaClip2>
    val clipCount: Int get() = clips.size
    val audios: List<AudioClip>
    val pips: List<MediaClip>

    fun findClip(key: HistoryKey): MediaClip2?
    /** The same lookup under the name the panels use. */
    fun getClip(key: HistoryKey): MediaClip2? = findClip(key)
    /** The main track as a new list (the panels' clip strips). */
    fun clipList(): MutableList<MediaClip2> = clips.toMutableList()
    /** The main-track clip under the timeline time (µs). */
    fun findClipAt(timeUs: Long): MediaClip2? = clipAt(timeUs)
    fun findAudioClip(key: HistoryKey): AudioClip?
    fun findPipClip(key: HistoryKey): MediaClip?
    /** The clip under the playhead time (µs), or null past the end. */
    fun clipAt(timeUs: Long): MediaClip2?

    // ---- edit entry points: each applies one command to the engine and the model ----
    /** Main-track clips: add (at the clip's layerIndex), remove, update, upsert. */
    fun editEffect(command: ClipCommand2, callback: ((ClipCommand2) -> Unit)? = null)
    /** Main-track reorder. */
    fun pushMove(command: MoveCommand)
    /** Music, sound and voice clips. */
    fun pushClip(command: ClipCommand)
    /** Picture-in-picture overlays. */
    fun pushSticker(command: PipCommand)
    /** The canvas (ratio). */
    fun editSticker(command: EmptyCommand)
    /** Effects on the overlay timeline. */
    fun editFilter(command: EffectCommand)
    /** Texts. */
    fun editAudio(command: FilterCommand)
    /** Live (PAG) stickers. */
    fun pushOverlay(command: OverlayCommand)
    /** Picture stickers. */
    fun editOverlay(command: TextCommand)
    /** The transition after a clip. */
    fun editText(command: TransitionCommand)

    /** Every applied command, in order (the screens refresh from it). */
    val commandEvents: SharedFlow<EditCommand>
    val exportEvents: SharedFlow<ExportEvent>

    // ---- history ----
    val historyState: StateFlow<HistoryState>
    /** The open panel's own steps (the sub stack): whether its undo and redo have a step to take. */
    val subHistoryState: StateFlow<HistoryState>
    /** Each undo or redo as it is applied, with the tag its step was recorded with (the hint). */
    val historyEvents: SharedFlow<app.video.key.HistoryEvent>
    /**
     * Applies the command (through the entry point for its type) and keeps its undo entry
     * pending until recordHistory.
     */
    fun execute(command: EditCommand)
    /**
     * Commits the pending undo entries as one step: MainStack straight into the undo history,
     * SubStack into the open panel's own stack (merged into the history when the panel is done,
     * finishSubStack), DoNotRecording drops them, Nothing leaves them pending.
     */
    fun recordHistory(target: RecordTarget = RecordTarget.MainStack())
    /** Moves a panel's steps into the main history. */
    fun finishSubStack()
    /** Takes back the newest step (of the panel's stack when fromSubStack). */
    fun undo(fromSubStack: Boolean = false): Boolean
    fun redo(fromSubStack: Boolean = false): Boolean

    // ---- playback ----
    val playbackState: StateFlow<PlaybackController.PlaybackState>
    val playbackPositions: StateFlow<PlaybackPosition>
    val isPlaying: Boolean
    val currentPosition: Long
    val duration: Long
    fun play()
    fun pause()
    fun seekTo(timeUs: Long)

    // ---- export ----
    fun export(path: String, width: Int, height: Int, isGif: Boolean = false, title: String? = null, frameRate: Int = 30)
    fun cancelExport()

    /**
     * Rebuilds the project from a snapshot (a reopened draft): the canvas, then every layer, each
     * clip at its stored place with its stored range and settings; no undo steps are made. The
     * playback state becomes EditorStateLoaded once the main track is in.
     */
    fun restore(snapshot: Timeline)

    fun release()
}
