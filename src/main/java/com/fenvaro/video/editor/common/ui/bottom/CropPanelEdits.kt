package com.fenvaro.video.editor.common.ui.bottom

import androidx.fragment.app.Fragment
import app.layer.Canvas2
import app.layer.MediaClip2
import com.fenvaro.video.editor.controller.EditorViewModel
import com.fenvaro.video.editor.controller.PlaybackController
import com.fenvaro.video.editor.controller.PlaybackPosition
import com.fenvaro.video.editor.controller.VideoEditor
import jalnetro.ClipCommand2
import jalnetro.EditCommand
import jalnetro.EmptyCommand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance

/*
 * What the crop panel (CropBottomFragment) names on the editor and its view model under names the
 * editor core does not have (written for the panel).
 */

/**
 * The fragment that gives the crop panel its crop view: the nearest enclosing fragment that is a
 * CropViewCallback (the panel sits in the bottom tools' NavHostFragment inside the editor screen),
 * else the parent fragment.
 */
internal fun Fragment.cropHost(): Fragment? =
    generateSequence(parentFragment) { it.parentFragment }
        .firstOrNull { it is CropBottomFragment.CropViewCallback } ?: parentFragment

/** The editor's playback state. */
val VideoEditor.playState: StateFlow<PlaybackController.PlaybackState> get() = playbackState

/** The playhead as playback moves it. */
val VideoEditor.playProgress: StateFlow<PlaybackPosition> get() = playbackPositions

/** The project canvas as it stands (null before the first clip), then each canvas change. */
val VideoEditor.canvasState: Flow<EmptyCommand?> get() = selectedCanvasFlow

/** The main track's clip edits once the editor has applied them. */
val VideoEditor.confirmEvents: Flow<ClipCommand2> get() = commandEvents.filterIsInstance()

/** The project canvas takes canvas at once; its undo entry waits for recordHistory. */
fun EditorViewModel.updateCanvas(canvas: Canvas2) = applyEdit(canvas, EditCommand.ActionType.UpdateAction)

/** One clip's edit applied at once; its undo entry waits for recordHistory. */
fun EditorViewModel.updateClip(clip: MediaClip2, action: EditCommand.ActionType) = applyEdit(clip, action)

/** Playback may run over the whole project again (a panel pinned it to one clip). */
fun EditorViewModel.resetPlaybackRange() = pinPaybackTimeRange(null)
