/*
 * Handles the add result for one sticker in a batch started by addStickersCoroutine. A success
 * registers the sticker and its view in the editor maps, reports an upsert command, and emits it.
 * Every result, success or failure, increments the shared counter, and the result that brings the
 * counter to the total sends one SuccessState and closes the producer's channel.
 */
package com.fenvaro.video.editor.controller

import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVPagSticker
import app.layer.LiveStickerParameter
import jalnetro.EditCommand.ActionType.UpsetAction
import jalnetro.EditCommand.EditState
import jalnetro.OverlayCommand as PagStickerCommand
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch

class PagStickerCallback(
    private val counter: Ref.IntRef,
    private val total: Int,
    private val producer: ProducerScope<EditState.SuccessState>,
    private val editor: AbsVideoEditor,
    private val sticker: LiveStickerParameter,
    private val view: AVPagSticker,
    private val stateCallback: ((PagStickerCommand) -> Unit)?
) : ComponentCallback {
    override fun onAddSuccess() {
        // Both maps use sticker.key.key; a repeated key overwrites the earlier entry.
        editor.liveStickerMap[sticker.key.key] = LiveStickerParameter(sticker)
        editor.pagStickerMap[sticker.key.key] = view
        val upsetAction = UpsetAction()
        val command = PagStickerCommand(sticker.key, upsetAction, LiveStickerParameter(sticker))
        val state = EditState.SuccessState
        command.state = state
        // stateCallback runs synchronously, while the emission is launched on the editor scope and
        // may finish after the channel closes.
        stateCallback?.invoke(command)
        editor.scope.launch { emitCommandCoroutine(editor, command) }
        // The equality check holds for exactly one increment. With a total of 2, a failure then a
        // success gives 1 then 2, so the success closes.
        if (++counter.element == total) {
            producer.trySendBlocking(state)
            producer.channel.close()
        }
    }

    override fun onAddFailed() {
        // A failed sticker still counts towards completion.
        if (++counter.element == total) {
            // A failure still sends SuccessState, so the flow's consumer cannot tell failed
            // stickers apart.
            producer.trySendBlocking(EditState.SuccessState)
            producer.channel.close()
        }
    }
}
