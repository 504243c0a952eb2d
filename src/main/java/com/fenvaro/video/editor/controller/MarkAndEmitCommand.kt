/*
 * Launches a coroutine that marks the overlay command successful, then emits it on
 * transitionUpdateEvents.
 */
package com.fenvaro.video.editor.controller

import jalnetro.EditCommand.EditState
import jalnetro.OverlayCommand
import kotlinx.coroutines.launch

suspend fun AbsVideoEditor.cancel(command: OverlayCommand) {
    scope.launch {
        command.state = EditState.SuccessState
        transitionUpdateEvents.emit(command)
    }
}
