/*
 * Asynchronously sets the text command's state to success before emitting it on clipEvents.
 */
package com.fenvaro.video.editor.controller

import jalnetro.EditCommand.EditState
import jalnetro.TextCommand
import kotlinx.coroutines.launch

suspend fun AbsVideoEditor.modify(command: TextCommand) {
    scope.launch {
        command.state = EditState.SuccessState
        clipEvents.emit(command)
    }
}
