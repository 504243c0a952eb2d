/*
 * Launches a coroutine in scope that emits the overlay command to transitionUpdateEvents,
 * returning immediately.
 */
package com.fenvaro.video.editor.controller

import jalnetro.OverlayCommand
import kotlinx.coroutines.launch

suspend fun AbsVideoEditor.modify(command: OverlayCommand) {
    scope.launch {
        transitionUpdateEvents.emit(command)
    }
}
