/*
 * Bridges the engine's add result for one component. On success it hands the command, index and
 * component to insertComponent on the editor scope, and on failure it marks the command failed and
 * reports it.
 */
package com.fenvaro.video.editor.controller

import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import jalnetro.ClipCommand2
import jalnetro.EditCommand.EditState
import kotlinx.coroutines.launch

class AddComponentCallback(
    private val command: ClipCommand2,
    private val resultCallback: ResultCallback?,
    private val editor: AbsVideoEditor,
    private val index: Int,
    private val component: VideoBaseComponent
) : ComponentCallback {
    override fun onAddSuccess() {
        // This runs asynchronously, so resultCallback goes to insertComponent instead of being
        // called here.
        editor.scope.launch { insertComponent(command, editor, index, component, resultCallback) }
    }

    override fun onAddFailed() {
        val state = EditState.FailureState
        command.state = state
        resultCallback?.onResult(state, command)
    }
}
