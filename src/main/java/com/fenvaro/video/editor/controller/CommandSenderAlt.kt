/*
 * Emits the overlay command on transitionUpdateEvents inside a new scope coroutine, without
 * awaiting emission.
 */
package com.fenvaro.video.editor.controller

import jalnetro.OverlayCommand
import kotlinx.coroutines.launch

suspend fun AbsVideoEditor.replace(command: OverlayCommand) {
    scope.launch {
        transitionUpdateEvents.emit(command)
    }
}
