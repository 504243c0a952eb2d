/*
 * Emits the overlay command to transitionUpdateEvents from a new coroutine in scope, without
 * waiting.
 */
package com.fenvaro.video.editor.controller

import jalnetro.OverlayCommand
import kotlinx.coroutines.launch

suspend fun AbsVideoEditor.remove(command: OverlayCommand) {
    scope.launch {
        transitionUpdateEvents.emit(command)
    }
}
