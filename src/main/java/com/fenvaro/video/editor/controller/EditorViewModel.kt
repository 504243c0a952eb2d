package com.fenvaro.video.editor.controller

import android.app.Application
import android.graphics.Bitmap
import android.os.Environment
import app.layer.OutputParameter
import com.fenvaro.covideoeditor.common.util.utils.formatDate
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.bottom.calculateSpeed
import com.fenvaro.video.editor.common.ui.bottom.getClipAlpha
import editor.engine.EngineManager
import java.io.File
import androidx.lifecycle.AndroidViewModel
import app.layer.AudioClip
import app.layer.AudioSegment
import app.layer.Canvas2
import app.layer.LiveStickerParameter
import app.layer.MediaClip
import app.layer.MediaClip2
import app.layer.TextClip
import app.layer.TextParameter
import app.video.key.HistoryKey
import app.video.key.HistoryState
import app.video.key.RecordTarget
import jalnetro.ClipCommand
import jalnetro.ClipCommand2
import jalnetro.EditCommand
import jalnetro.EditCommand.ActionType
import jalnetro.EffectCommand
import jalnetro.EmptyCommand
import jalnetro.FilterCommand
import jalnetro.MoveCommand
import jalnetro.OverlayCommand
import jalnetro.PipCommand
import jalnetro.TextCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * The editor screen's view model (written for the editor core): the screens' way into the
 * VideoEditor. Edits go through applyEdit (one command per entity, its undo entry kept pending)
 * and recordHistory (the pending entries become one undo step); picked media become clips with
 * addMedia; playback through playbackController; export through export.
 */
open class EditorViewModel(application: Application, val editor: VideoEditor) :
    AndroidViewModel(application), EditorController {

    val playbackController = PlaybackController(editor)
    /** The same transport, under the names the panels use. */
    val player: PlaybackController get() = playbackController
    val timeRangeProvider: PlaybackController get() = playbackController

    override val playbackState: StateFlow<PlaybackController.PlaybackState> get() = editor.playbackState
    override val playbackPositions: StateFlow<PlaybackPosition> get() = editor.playbackPositions
    override val commands: SharedFlow<EditCommand> get() = editor.commandEvents
    override val historyChanges: StateFlow<HistoryState> get() = editor.historyState
    /** The open panel's history (its sub stack), which the picture-in-picture panel's undo and redo work on. */
    val historyState: StateFlow<HistoryState> get() = editor.subHistoryState
    override val historyEvents: Flow<app.video.key.HistoryEvent> get() = editor.historyEvents
    override val exportEvents: SharedFlow<ExportEvent> get() = editor.exportEvents

    val timeline get() = editor.timeline
    val clips: List<MediaClip2> get() = editor.clips

    override fun findClip(key: HistoryKey): MediaClip2? = editor.findClip(key)

    /** This view model as the screens' EditorController. */
    val editorController: EditorController get() = this

    override val timeLineUpdates: Flow<MoveCommand> get() = editor.commandEvents.filterIsInstance()

    /**
     * The clip's speed on the timeline: its speed curve's mean speed when it has one (a curve
     * leaves the constant speed at 1), else its constant speed (1 when none is set).
     */
    fun speedOf(clip: MediaClip2): Float =
        if (clip.hasCurveData) calculateSpeed(clip, clip.parameterView) else clip.speed.takeIf { it > 0f } ?: 1f

    /** The clip's length on the timeline (µs): its kept source range at its speed (its speed curve's mean speed). */
    fun getClipStart(clip: MediaClip2): Long {
        val kept = (clip.outPoint - clip.inPoint).takeIf { it > 0 } ?: clip.playbackDuration
        return (kept / getClipAlpha(clip)).toLong()
    }

    /** The time (µs) inside the clip's kept range that the timeline time positionUs shows. */
    fun getClipTime(clip: MediaClip2, positionUs: Long): Long =
        ((positionUs - clip.timelineStart).coerceIn(0L, getClipStart(clip)) * getClipAlpha(clip)).toLong()

    /**
     * Keeps playback inside range (a panel previews one clip): the playhead goes to its start, and
     * playback stops and returns there when it reaches the end. Null lets the whole project play.
     */
    fun pinPaybackTimeRange(range: LongRange? = null) {
        pinnedRange = range
        if (range != null) seekTo(range.first)
    }

    var pinnedRange: LongRange? = null
        private set

    /**
     * Whether the editor screen's own playback controls answer (a panel with its own play button,
     * such as crop, switches them off while it is shown).
     */
    var playbackEnabled: Boolean = true

    init {
        viewModelScope.launch {
            editor.playbackPositions.collect { pos ->
                val range = pinnedRange ?: return@collect
                if (editor.isPlaying && pos.time >= range.last) {
                    editor.pause()
                    editor.seekTo(range.first)
                }
            }
        }
    }

    /** Where the main track sits on the timeline; the text and sticker edits as they happen. */
    val timelineController = TimelineController(editor)

    override val trackEvents: Flow<PipCommand> get() = editor.commandEvents.filterIsInstance()
    override val elementEvents: Flow<OverlayCommand> get() = editor.commandEvents.filterIsInstance()

    /** The canvas edits, starting with the canvas the project has now (null before the first clip). */
    override val previewLayout: Flow<EmptyCommand?>
        get() = editor.commandEvents.filterIsInstance<EmptyCommand>()
            .onStart { emit(editor.projectConfig?.let { EmptyCommand(it.key, ActionType.UpdateAction, it) } ?: return@onStart) }
    override val sliderPosition: Flow<PlaybackPosition> get() = editor.playbackPositions
    override val progress: Flow<PlaybackPosition> get() = editor.playbackPositions

    override fun currentSnapshot(): EditorSnapshot = (editor as AbsVideoEditor).createSnapshot()

    override fun setThumbnail(bitmap: Bitmap?) {
        if (bitmap == null) EngineManager.engine?.disableMarkers() else EngineManager.addBitmapSticker(bitmap)
    }

    /**
     * Exports to the public Movies folder: <Movies>/<brand>_<date>.<format> (gif for a GIF, else
     * mp4), at the parameter's size and frame rate.
     */
    override fun exportVideo(parameter: OutputParameter) {
        val now = System.currentTimeMillis()
        val isGif = parameter.outputFormat.equals("gif", ignoreCase = true)
        val title = "${parameter.appBrandName ?: "Video"}_${now.formatDate("yyyyMMdd_HHmmss")}"
        @Suppress("DEPRECATION")
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        val out = File(dir, "$title.${if (isGif) "gif" else "mp4"}")
        export(out.path, parameter.size.width, parameter.size.height, isGif, title, parameter.frameRate)
    }

    /**
     * Rebuilds the project from a saved snapshot (a reopened draft) on the main thread; emits
     * ProcessingState, then SuccessState once the clips are handed to the engine.
     */
    fun observeSnapshot(snapshot: EditorSnapshot): Flow<EditCommand.EditState> = flow {
        emit(EditCommand.EditState.ProcessingState)
        withContext(Dispatchers.Main) { editor.restore(snapshot) }
        emit(EditCommand.EditState.SuccessState)
    }

    /** A text edit, recorded as target says. */
    fun applyTextAction(clip: TextClip, action: ActionType, target: RecordTarget = RecordTarget.MainStack()) {
        applyEdit(clip, action)
        recordHistory(target)
    }

    /** A picture-sticker edit; its undo entry waits for recordHistory. */
    fun applyAudioAction(segment: AudioSegment, action: ActionType) {
        applyEdit(segment, action)
    }

    /** A music, sound or voice clip's edit; recorded as target says, or left pending when null. */
    fun applyAudioAction(clip: AudioClip, action: ActionType, target: RecordTarget? = null) {
        applyEdit(clip, action)
        target?.let { recordHistory(it) }
    }

    /** Several edits (each entity with its action) applied together and recorded as one step. */
    fun applyChanges(changes: List<Pair<Any, ActionType>>, target: RecordTarget = RecordTarget.MainStack()) =
        applyEdit(changes.map { it.first }, changes.map { it.second }, target)

    /**
     * Adds picked media at the end of the main track: the clips the project starts with, no undo
     * step. mimeTypes are the picker's ("video/mp4", "image/jpeg", ...); pictures become photo clips.
     */
    fun addMedia(paths: List<String>, mimeTypes: List<String>) {
        val start = editor.clipCount
        paths.forEachIndexed { i, path ->
            val type = mimeTypes.getOrNull(i).orEmpty()
            val clip = MediaClip2(
                path = path,
                sourceType = if (type.startsWith("image/")) MediaClip2.TYPE_PHOTO else TYPE_VIDEO,
                layerIndex = start + i
            )
            editor.execute(ClipCommand2(clip.key, ActionType.AddAction, clip))
        }
        recordHistory(RecordTarget.DoNotRecording)
    }

    /** The command that carries this entity: its type decides the layer. */
    fun commandOf(entity: Any, action: ActionType): EditCommand = when (entity) {
        is MediaClip2 -> ClipCommand2(entity.key, action, MediaClip2(entity))
        is AudioClip -> ClipCommand(entity.key, action, AudioClip(entity))
        is MediaClip -> PipCommand(entity.key, action, MediaClip(entity))
        // A text's command carries the text itself: the editor screen takes a new text's measured
        // style back into it (textInfo, mode 0), which the text panel then edits on.
        is TextClip -> FilterCommand(entity.key, action, entity)
        is TextParameter -> EffectCommand(entity.key, action, TextParameter(entity))
        is LiveStickerParameter -> OverlayCommand(entity.key, action, LiveStickerParameter(entity))
        is AudioSegment -> TextCommand(entity.key, action, AudioSegment(entity))
        is Canvas2 -> EmptyCommand(entity.key, action, Canvas2(entity))
        else -> throw IllegalArgumentException("No layer for ${entity.javaClass.name}")
    }

    /** Applies one edit; its undo entry waits for recordHistory. */
    fun applyEdit(entity: Any, action: ActionType) {
        val command = commandOf(entity, action)
        if (command is ClipCommand2 && action == ActionType.UpdateAction) {
            // What changed decides what the timeline rebuilds.
            val old = editor.findClip(entity.let { (it as MediaClip2).key })
            if (old != null) command.type = when {
                old.speed != command.data.speed || old.pointView != command.data.pointView -> ClipCommand2.Type.SPEED
                old.inPoint != command.data.inPoint || old.outPoint != command.data.outPoint -> ClipCommand2.Type.TimeInterval
                else -> ClipCommand2.Type.OTHER
            }
        }
        editor.execute(command)
    }

    /** Applies several edits (entity i with action i) and records them as one step. */
    fun applyEdit(entities: List<Any>, actions: List<ActionType>, target: RecordTarget = RecordTarget.MainStack()) {
        entities.forEachIndexed { i, entity -> applyEdit(entity, actions[i]) }
        recordHistory(target)
    }

    /** One clip's edit (its undo entry waits for recordHistory), as the panels name it. */
    fun applyClipEdit(clip: MediaClip2, action: ActionType) = applyEdit(clip, action)

    /** One picture-in-picture edit (its undo entry waits for recordHistory). */
    fun applyPipEdit(pip: MediaClip, action: ActionType) = applyEdit(pip, action)

    /** One picture-in-picture edit recorded as target says. */
    fun applyPipAction(pip: MediaClip, action: ActionType, target: RecordTarget) =
        applyEdit(listOf(pip), listOf(action), target)

    /** Several picture-in-picture edits recorded as one step. */
    fun applyPipActions(pips: List<MediaClip>, actions: List<ActionType>, target: RecordTarget) =
        applyEdit(pips, actions, target)

    /** Several clips' edits recorded as one step. */
    fun applyClipActions(clips: List<MediaClip2>, actions: List<ActionType>, target: RecordTarget) =
        applyEdit(clips, actions, target)

    fun deleteClip(key: HistoryKey) {
        val clip = editor.findClip(key) ?: return
        applyEdit(listOf(clip), listOf(ActionType.RemoveAction))
    }

    /** Long-press reorder on the timeline: the clip at from goes to to. */
    fun moveClip(from: Int, to: Int) {
        // A move off the track or onto itself changes nothing and makes no undo step.
        if (to !in editor.clips.indices || from == to) return
        val clip = editor.clips.getOrNull(from) ?: return
        editor.execute(MoveCommand(MediaClip2(clip), from, to))
        recordHistory(RecordTarget.MainStack(StringRes.reorder))
    }

    fun recordHistory(target: RecordTarget = RecordTarget.MainStack()) = editor.recordHistory(target)

    fun undo(): Boolean = editor.undo(false)

    fun redo(): Boolean = editor.redo(false)

    fun play() = playbackController.play()

    fun pause() = playbackController.pause()

    fun seekTo(timeUs: Long) = playbackController.seekTo(timeUs)

    fun export(path: String, width: Int, height: Int, isGif: Boolean = false, title: String? = null, frameRate: Int = 30) =
        editor.export(path, width, height, isGif, title, frameRate)

    fun cancelExport() = editor.cancelExport()

    companion object {
        const val TYPE_VIDEO = 0
    }
}
