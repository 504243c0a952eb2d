/*
 * Handles the add result for one transition component. On success it registers the transition
 * under its key, builds a TransitionCommand from the command, copies that command's transition
 * onto the clip, and updates the clip's transition duration. On failure it reports the original
 * command.
 */
package com.fenvaro.video.editor.controller

import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVTransition
import app.layer.MediaClip2
import jalnetro.EditCommand
import jalnetro.EditCommand.EditState
import jalnetro.TransitionCommand

class TransitionCallback(
    private val command: TransitionCommand,
    private val callback: ((EditState, EditCommand) -> Unit)?,
    private val editor: AbsVideoEditor,
    private val key: String,
    private val transition: AVTransition,
    private val clip: MediaClip2
) : ComponentCallback {
    override fun onAddSuccess() {
        // Registered before the state change, so the map already holds the transition when the
        // callback runs.
        editor.transitionMap[key] = transition
        val state = EditState.SuccessState
        command.state = state
        // Built after the state is set to success; the success callback receives this command, not
        // the original.
        val copy: EditCommand = TransitionCommand(command)
        // The command's data must be a MediaClip2, or the cast throws.
        clip.transition = (copy.data as MediaClip2).transition
        // The clip's transition is assigned first, so the duration update sees the new transition.
        editor.setTransitionDurationOf(clip)
        callback?.invoke(state, copy)
    }

    override fun onAddFailed() {
        val state = EditState.FailureState
        command.state = state
        // On failure the caller receives the original command object.
        callback?.invoke(state, command)
    }
}
