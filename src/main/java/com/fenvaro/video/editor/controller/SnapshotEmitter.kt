/*
 * On upstream success, re-registers every item in the snapshot's stickers and texts. Each item
 * gets a copied object stored in the controller's stickerDataMap, an AddAction command marked
 * successful, a callback report, and a coroutine launched on the controller scope to apply it.
 * Success is emitted downstream right after the loops, without waiting for those coroutines.
 */
package com.fenvaro.video.editor.controller

import app.layer.AudioSegment
import app.layer.TextClip
import app.layer.Timeline
import jalnetro.EditCommand
import jalnetro.FilterCommand
import jalnetro.TextCommand
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class SnapshotEmitter(
    private val downstream: FlowCollector<EditCommand.EditState>,
    private val snapshot: Timeline,
    private val controller: AbsVideoEditor,
    private val stateCallback: ((EditCommand) -> Unit)?,
) : FlowCollector<EditCommand.EditState> {
    override suspend fun emit(value: EditCommand.EditState) {
        if (value == EditCommand.EditState.SuccessState) {
            // Each snapshot item is re-added as a copy, reported to the callback and applied asynchronously.
            snapshot.stickers.forEach { sticker ->
                val clone = AudioSegment(sticker)
                val command =
                    TextCommand(sticker.key, EditCommand.ActionType.AddAction, clone).apply {
                        state = EditCommand.EditState.SuccessState
                    }
                controller.stickerDataMap[sticker.key.id] = clone
                // The callback receives a separate TextCommand constructed from command, not the
                // instance that the launched coroutine works with.
                stateCallback?.invoke(TextCommand(command))
                controller.scope.launch {
                    sendCommandCoroutine(controller, command)
                }
            }
            snapshot.texts.forEach { text ->
                val clone = TextClip(text)
                val command =
                    FilterCommand(text.key, EditCommand.ActionType.AddAction, clone).apply {
                        state = EditCommand.EditState.SuccessState
                    }
                controller.stickerDataMap[text.key.id] = clone
                stateCallback?.invoke(FilterCommand(command))
                controller.scope.launch {
                    sendStateCoroutine(controller, command)
                }
            }
            // Reached once every launch has been started, not finished, so a later failure inside
            // those coroutines does not change this emitted state.
            downstream.emit(EditCommand.EditState.SuccessState)
        } else {
            downstream.emit(EditCommand.EditState.FailureState)
        }
    }
}
