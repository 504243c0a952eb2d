package com.fenvaro.video.editor.common.ui.bottom

import android.util.Size
import app.layer.Canvas2
import app.layer.MediaClip2
import app.video.key.HistoryState
import app.video.key.RecordTarget
import com.fenvaro.video.editor.controller.EditorViewModel
import com.fenvaro.video.editor.controller.VideoEditor
import jalnetro.ClipCommand2
import jalnetro.EditCommand
import jalnetro.EmptyCommand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import java.util.WeakHashMap

/*
 * What the canvas panel (CanvasBottomFragment) names on the editor and its view model under names
 * the editor core does not have (written for the panel).
 */

/**
 * The canvas size in pixels for a project canvas: the first clip's size (origin) reshaped to the
 * chosen ratio, keeping its longer side; the origin itself when the ratio is the original one.
 */
fun Canvas2.pixelSize(): Size {
    if (originW <= 0 || originH <= 0) return Size(0, 0)
    if (ratioW <= 0 || ratioH <= 0 || (ratioW == originW && ratioH == originH)) return Size(originW, originH)
    val longer = maxOf(originW, originH)
    return if (ratioW >= ratioH) Size(longer, longer * ratioH / ratioW) else Size(longer * ratioW / ratioH, longer)
}

private val canvasSizes = WeakHashMap<VideoEditor, StateFlow<Size>>()

/** The project canvas's size in pixels, now and after each canvas change. */
val VideoEditor.canvasSizeFlow: StateFlow<Size>
    get() = synchronized(canvasSizes) {
        canvasSizes.getOrPut(this) {
            commandEvents.filterIsInstance<EmptyCommand>()
                .map { projectConfig?.pixelSize() ?: Size(0, 0) }
                .stateIn(scope, SharingStarted.Eagerly, projectConfig?.pixelSize() ?: Size(0, 0))
        }
    }

/** The project canvas as it stands (null before the first clip), then each canvas change. */
val VideoEditor.selectedCanvasFlow: Flow<EmptyCommand?>
    get() = flow {
        emit(projectConfig?.let { EmptyCommand(it.key, EditCommand.ActionType.UpdateAction, Canvas2(it)) })
        emitAll(commandEvents.filterIsInstance<EmptyCommand>())
    }

/** The main track's clip edits as they are applied. */
val VideoEditor.actionFlow: Flow<ClipCommand2>
    get() = commandEvents.filterIsInstance<ClipCommand2>()

/** Whether undo and redo can be done now (the panel's own undo/redo buttons). */
val EditorViewModel.canRedoFlow: StateFlow<HistoryState>
    get() = historyChanges

/**
 * The canvas takes the chosen ratio (ratioW:ratioH; 0:0 is the original, the first clip's shape);
 * its origin stays the first clip's size. One step under target.
 */
fun EditorViewModel.applyCanvasRatio(canvas: Canvas2, target: RecordTarget) {
    val current = editor.projectConfig
    val originW = current?.originW?.takeIf { it > 0 } ?: canvas.originW
    val originH = current?.originH?.takeIf { it > 0 } ?: canvas.originH
    val original = canvas.ratioW <= 0 || canvas.ratioH <= 0
    val edited = Canvas2(
        current?.key ?: canvas.key,
        originW,
        originH,
        if (original) originW else canvas.ratioW,
        if (original) originH else canvas.ratioH
    )
    applyEdit(edited, EditCommand.ActionType.UpdateAction)
    recordHistory(target)
}

/** One clip's edit recorded at once under target. */
fun EditorViewModel.applyAndRecordClipAction(clip: MediaClip2, action: EditCommand.ActionType, target: RecordTarget) =
    applyClipAction(clip, action, target)

/** Undo and redo inside a panel (fromSubStack: the panel's own steps). */
fun EditorViewModel.undoInternal(fromSubStack: Boolean): Boolean = editor.undo(fromSubStack)

fun EditorViewModel.redoInternal(fromSubStack: Boolean): Boolean = editor.redo(fromSubStack)
