/*
 * Handles the add result for one picture-in-picture clip in a batch sharing a counter and total. A
 * success stores a new MediaClip built from the clip together with the pip component. It then
 * places the pip at a centre computed from the canvas and clip geometry and reports an upsert
 * command. Every result, success or failure, counts toward the total, and the result reaching it
 * sends SuccessState and closes the channel.
 */
package com.fenvaro.video.editor.controller

import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVPip
import android.graphics.Point
import app.layer.MediaClip
import jalnetro.EditCommand.ActionType.UpsetAction
import jalnetro.EditCommand.EditState
import jalnetro.PipCommand
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch

class PipCallback(
    private val counter: Ref.IntRef,
    private val total: Int,
    private val producer: ProducerScope<EditState.SuccessState>,
    private val editor: AbsVideoEditor,
    private val clip: MediaClip,
     private val pip: AVPip,
    private val callback: ((PipCommand) -> Unit)?
) : ComponentCallback {
    override fun onAddSuccess() {
        // Keyed by clip.key.key; a repeated key replaces the earlier pair.
        editor.pipComponents[clip.key.key] = Pair(MediaClip(clip), pip)
        val command = PipCommand(clip.key, UpsetAction(), clip)
        val state = EditState.SuccessState
        command.state = state
        val size = editor.engine.videoState.size
        val stickerInfo = AbsVideoEditor.calculate(
            size.width, size.height,
            clip.width, clip.height,
            clip.transform
        )
        // The same centre is used as the translation target and as the pivot for scaling by the
        // clip's transform scale.
        val point = Point(stickerInfo.centerX, stickerInfo.centerY)
        pip.setTranslate(point)
        pip.setScale(point, clip.transform.scale)
        // The callback gets a new PipCommand, and emitPipCoroutine builds another from the same
        // command.
        callback?.invoke(PipCommand(command))
        editor.scope.launch { emitPipCoroutine(editor, command) }
        // Only the increment that makes counter equal total closes the channel and releases
        // awaitClose.
        if (++counter.element == total) {
            producer.trySendBlocking(state)
            producer.channel.close()
        }
    }

    override fun onAddFailed() {
        // A failed pip still counts towards completion.
        if (++counter.element == total) {
            // The batch finishes with SuccessState even when this last result is a failure.
            producer.trySendBlocking(EditState.SuccessState)
            producer.channel.close()
        }
    }
}
