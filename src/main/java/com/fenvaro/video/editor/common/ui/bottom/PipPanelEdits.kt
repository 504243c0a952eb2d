package com.fenvaro.video.editor.common.ui.bottom

import app.layer.MediaClip
import app.layer.MediaClip2
import app.video.key.RecordTarget
import com.fenvaro.video.editor.controller.EditorViewModel
import com.fenvaro.video.editor.controller.PlaybackController
import com.fenvaro.video.editor.controller.PlaybackPosition
import jalnetro.EditCommand
import jalnetro.PipCommand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance

/*
 * Editor-model calls of the picture-in-picture panel under names the editor core does not have
 * (written for the panel; the first commit names them on its view model and clip model).
 */

/** Where the overlay starts on the timeline (µs). */
var MediaClip.startTimeUs: Long
    get() = engineStartTime
    set(value) { engineStartTime = value }

/** Where the overlay's kept part starts in its source (µs). */
var MediaClip.trimStartUs: Long
    get() = clipStartTime
    set(value) { clipStartTime = value }

/** Where the overlay's kept part ends in its source (µs). */
var MediaClip.trimEndUs: Long
    get() = clipEndTime
    set(value) { clipEndTime = value }

/** The length of the overlay's source (µs). */
var MediaClip.durationUs: Long
    get() = originDuration
    set(value) { originDuration = value }

/** The overlay is being edited in a panel (its model's visible flag). */
var MediaClip.isEditing: Boolean
    get() = visible
    set(value) { visible = value }

/** The project as the picture-in-picture panel reads it. */
class PipEditorState(private val viewModel: EditorViewModel) {
    val mainClips: List<MediaClip2> get() = viewModel.clips
    val pipClips: List<MediaClip> get() = viewModel.editor.pips
    val editEvents: Flow<PipCommand> get() = viewModel.editor.commandEvents.filterIsInstance()
    val playState: StateFlow<PlaybackController.PlaybackState> get() = viewModel.editor.playbackState
    val progress: StateFlow<PlaybackPosition> get() = viewModel.editor.playbackPositions

    /** How many overlays show at the timeline time (µs), both ends included. */
    fun pipCountAt(timeUs: Long): Int = pipClips.count {
        timeUs >= it.startTimeUs && timeUs <= it.startTimeUs + it.trimEndUs - it.trimStartUs
    }
}

val EditorViewModel.editorState: PipEditorState get() = PipEditorState(this)

/** One overlay's edit; its undo entry waits for commitHistory. */
fun EditorViewModel.updateEdit(pip: MediaClip, action: EditCommand.ActionType) = applyPipEdit(pip, action)

/** One overlay's edit, recorded as target says. */
fun EditorViewModel.performEdit(pip: MediaClip, action: EditCommand.ActionType, target: RecordTarget) =
    applyPipAction(pip, action, target)

/** Several overlays' edits recorded as one step. */
fun EditorViewModel.performEdits(pips: List<MediaClip>, actions: List<EditCommand.ActionType>, target: RecordTarget) =
    applyPipActions(pips, actions, target)

/** Commits the pending edits as target says. */
fun EditorViewModel.commitHistory(target: RecordTarget) = recordHistory(target)

/** Undo/redo, of the open panel's own steps when fromSubStack. */
fun EditorViewModel.undo(fromSubStack: Boolean) = editor.undo(fromSubStack)

fun EditorViewModel.redo(fromSubStack: Boolean) = editor.redo(fromSubStack)

/** Scrubbing the preview: starts, ends. */
fun PlaybackController.startSeeking() = beginSeek()

fun PlaybackController.stopSeeking() = endSeek()

/*
 * The panel's views in its binding (EffectListBinding, the panel's layout), under the names the
 * panel gives them.
 */
val app.ui.binding2.EffectListBinding.closeEditButton get() = iconView
val app.ui.binding2.EffectListBinding.addPipButton get() = titleText
val app.ui.binding2.EffectListBinding.pipLimitTip get() = subtitleText
val app.ui.binding2.EffectListBinding.undoButton get() = firstButton
val app.ui.binding2.EffectListBinding.redoButton get() = secondButton
val app.ui.binding2.EffectListBinding.confirmButton get() = thirdButton
val app.ui.binding2.EffectListBinding.recyclerPipEdit get() = recyclerView
val app.ui.binding2.EffectListBinding.currentTimeText get() = startTimeText
val app.ui.binding2.EffectListBinding.totalTimeText get() = endTimeText

/** Another overlay may start at the timeline time (µs): fewer than three overlays show there. */
fun com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineOverlaySeekbar.canAddOverlayAt(timeUs: Long): Boolean =
    timeLineOverlays.count { timeUs >= it.startTime && timeUs <= it.endTime } < 3
