/*
 * Adds every audio in a timeline snapshot to the editor and reports completion through a producer
 * channel. Each upsertAudio callback that reports success builds an add command, passes a wrapped
 * copy to the optional callback and emits the command on the editor's audio event flow. Every
 * callback then raises one counter that all the callbacks share.
 */
package com.fenvaro.video.editor.controller

import app.layer.Timeline
import jalnetro.ClipCommand
import jalnetro.EditCommand
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch

class AddClipsAction(
    private val snapshot: Timeline,
    private val videoEditor: AbsVideoEditor,
    private val stateCallback: ((ClipCommand) -> Unit)?
) {
    suspend fun run(sc: ProducerScope<EditCommand.EditState>) = sc.run {
        val size = snapshot.audios.size
        var done = 0
        // Example: with 3 audios, the third callback to arrive raises done to 3 whatever its
        // state, sends SuccessState and closes the channel.
        snapshot.audios.forEach { clip ->
            videoEditor.upsertAudio(clip) { result, state ->
                if (state == EditCommand.EditState.SuccessState) {
                    val cmd = ClipCommand(
                        clip.key,
                        EditCommand.ActionType.AddAction,
                        result
                    )
                    stateCallback?.invoke(
                        ClipCommand(cmd)
                    )

                    // emit suspends and this callback is not a suspend function, so the emission
                    // runs in a coroutine on the editor's scope.
                    videoEditor.scope.launch {
                        videoEditor.audioCommandEvents.emit(
                            cmd
                        )
                    }
                }
                // Failed upserts are counted as well, so a failure does not keep the producer
                // waiting.
                done++

                // Once every audio has reported back, send success and close the producer.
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
