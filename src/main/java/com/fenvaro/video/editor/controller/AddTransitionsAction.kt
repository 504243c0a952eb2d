/*
 * Submits each transition clip to the editor as an add command and signals completion on a
 * producer channel. The editor's callback ignores both of its arguments. On every completion it
 * passes a wrapped copy of the command to the optional callback. It also emits the command on the
 * transition event flow from the editor's scope and raises a counter that all the callbacks share.
 */
package com.fenvaro.video.editor.controller

import app.layer.MediaClip2
import jalnetro.EditCommand
import jalnetro.TransitionCommand
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch

class AddTransitionsAction(
    private val transitions: List<MediaClip2>,
    private val videoEditor: AbsVideoEditor,
    private val stateCallback: ((TransitionCommand) -> Unit)?
) {
    suspend fun run(scope: ProducerScope<EditCommand.EditState>) = scope.run {
        val size = transitions.size
        var done = 0
        transitions.forEach { clip ->
            val command = TransitionCommand(
                EditCommand.ActionType.AddAction,
                clip
            )
            videoEditor.addTransitionCommand(command) { _, _ ->
                stateCallback?.invoke(TransitionCommand(command))
                videoEditor.scope.launch {
                    videoEditor.transitionUpdateEvents.emit(
                        command
                    )
                }
                // Example: with 2 transitions, the second callback raises done to 2 and sends
                // SuccessState. This path only ever sends SuccessState.
                done++
                // The last finished transition reports success and closes the producer.
                if (done == size) {
                    trySendBlocking(EditCommand.EditState.SuccessState)
                        .onSuccess { channel.close() }
                        .onFailure { channel.close() }
                }
            }
        }
        // The producer stays suspended here until the last callback closes the channel.
        awaitClose()
    }
}
