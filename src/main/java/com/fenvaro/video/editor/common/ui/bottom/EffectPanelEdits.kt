package com.fenvaro.video.editor.common.ui.bottom

import app.layer.MediaClip2
import app.layer.TextParameter
import app.overlay.TimeLine
import app.ui.binding2.TimelineOverlayPanelBinding
import app.video.key.RecordTarget
import com.fenvaro.video.editor.common.ui.ext.getMimeType
import com.fenvaro.video.editor.controller.AbsVideoEditor
import com.fenvaro.video.editor.controller.EditorViewModel
import com.fenvaro.video.editor.controller.PlaybackController
import jalnetro.ClipCommand2
import jalnetro.EditCommand
import jalnetro.EffectCommand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flowOf

/*
 * Editor-model calls of the effect panel and its effect list (EffectBottomFragment, EffectsDialog)
 * under names the editor core does not have (written for the panel; the first commit names them on
 * its view model and editor). An effect on the overlay timeline is the core's TextParameter, carried
 * by EffectCommand.
 */

/** The effects on the project's overlay timeline, as copies. */
val EditorViewModel.effects: List<TextParameter>
    get() = (editor as? AbsVideoEditor)?.effectItems.orEmpty()

/** The project's effect edits as they are applied, undo and redo included. */
val EditorViewModel.effectEvents: Flow<EffectCommand> get() = editor.commandEvents.filterIsInstance()

/** The main track's edits as they are applied. */
val EditorViewModel.clipEvents: Flow<ClipCommand2> get() = editor.commandEvents.filterIsInstance()

/**
 * The state of the project the panel opened over: the panel is reached from the home panel, once the
 * project is loaded, so it is a success from the start.
 */
fun EditorViewModel.operationStates(): Flow<EditCommand.EditState> = flowOf(EditCommand.EditState.SuccessState)

/** One effect's edit; its undo entry waits for recordHistory. */
fun EditorViewModel.updateEffectAction(effect: TextParameter, action: EditCommand.ActionType) = applyEdit(effect, action)

/** One effect's edit, recorded as target says. */
fun EditorViewModel.applyEffectAction(effect: TextParameter, action: EditCommand.ActionType, target: RecordTarget) =
    applyEdit(listOf(effect), listOf(action), target)

/** Several effects' edits (each with its action) recorded as one step. */
fun EditorViewModel.applyEffectActions(changes: List<Pair<TextParameter, EditCommand.ActionType>>, target: RecordTarget) =
    applyChanges(changes, target)

/**
 * Drops the steps of effects a user without VIP may not keep (their keys are disposable: pro
 * effects) from the history, before the panel's steps go into the main history.
 */
fun EditorViewModel.clearHistory() {
    (editor as? AbsVideoEditor)?.history?.removeDisposable()
}

/** The transport's "jump": the playhead goes to timeUs. */
fun PlaybackController.jumpTo(timeUs: Long) = seekTo(timeUs)

/** The seekbar's entry for a main-track clip, as the home panel builds it. */
fun EditorViewModel.effectTimeLineOf(clip: MediaClip2): TimeLine {
    val speed = speedOf(clip)
    return TimeLine(
        clip.key.value, clip.displayPath, clip.getMimeType(), 0L,
        (clip.playbackDuration / speed).toLong(), (clip.inPoint / speed).toLong(),
        (clip.outPoint / speed).toLong(), speed
    ).also { timeLine ->
        clip.transition?.let { timeLine.segment.transitionUs = it.duration }
    }
}

/*
 * The panel's views in its binding (TimelineOverlayPanelBinding, the effect panel's layout), under
 * the names the panel gives them. The binding's own names (timeline, thumbnail: the add-effect
 * button, undoButton: confirm, ...) are used as they are; the layout gives each clickable view the
 * id the panel's click handler tests.
 */
/** The selected effect's tools (replace, delete, align), shown while an effect is selected. */
val TimelineOverlayPanelBinding.overlayControlGroup get() = group
/** The add-effect row, shown while no effect is selected. */
val TimelineOverlayPanelBinding.effectBottomGroup get() = hiddenGroup
val TimelineOverlayPanelBinding.effectTitleTextView get() = titleText
/** The selected effect's name. */
val TimelineOverlayPanelBinding.effectCategoryTextView get() = labelText
val TimelineOverlayPanelBinding.effectIconImageButton get() = zoomInButton
/** Where the effect list (EffectsDialog) opens over the panel. */
val TimelineOverlayPanelBinding.fragmentContainer get() = frame

/*
 * The effect list's views in its binding (TabPanelBinding) under the names EffectsDialog gives them:
 * the "None" button and the marker that shows it is chosen.
 */
val app.ui.binding2.TabPanelBinding.root get() = rootView
val app.ui.binding2.TabPanelBinding.applyButton get() = titleText
val app.ui.binding2.TabPanelBinding.noneSelectedView get() = dividerView
