/*
 * Replays each effect of a Timeline snapshot as a sticker through addStickerCommand. It counts the
 * callbacks and, after the last one, sends SuccessState on the producer channel and closes it.
 * awaitClose keeps the producer suspended until then. With no effects, no callback runs, so
 * nothing here closes the channel.
 */
package com.fenvaro.video.editor.controller

import app.layer.Timeline
import jalnetro.EditCommand
import jalnetro.EffectCommand
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch

suspend fun snapshotCollect(
    snapshot: Timeline,
    editor: AbsVideoEditor,
    stateCallback: ((EffectCommand) -> Unit)?,
    callback: ProducerScope<EditCommand.EditState>
) {
    val size = snapshot.effects.size
    var n = 0
    for (next in snapshot.effects) {
        // Every callback counts toward n, whatever its state. Only successes invoke stateCallback
        // with a copy and emit the command.
        editor.addStickerCommand(next) { _, state ->
            if (state == EditCommand.EditState.SuccessState) {
                val stickerCommand =
                    EffectCommand(next.key, EditCommand.ActionType.AddAction, next)
                stickerCommand.state = state
                stateCallback?.invoke(EffectCommand(stickerCommand))
                editor.scope.launch {
                    editor.stickerCommandEvents.emit(stickerCommand)
                }
            }
            // Finish once every sticker has reported back
            if (++n == size) {
                // The channel is closed whether or not the send succeeds, which ends awaitClose.
                callback.trySendBlocking(EditCommand.EditState.SuccessState)
                    .onSuccess { callback.channel.close() }
                    .onFailure { callback.channel.close() }
            }
        }
    }
    callback.awaitClose()
}
