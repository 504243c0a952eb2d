/*
 * Launches a coroutine in scope to emit the overlay command on transitionUpdateEvents, returning
 * before it runs.
 */
package com.fenvaro.video.editor.controller

import jalnetro.OverlayCommand
import kotlinx.coroutines.launch

suspend fun AbsVideoEditor.execute(command: OverlayCommand) {
    scope.launch {
        transitionUpdateEvents.emit(command)
    }
}
