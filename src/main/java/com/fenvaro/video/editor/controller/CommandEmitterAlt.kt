/*
 * Emits the clip command to audioCommandEvents from a new coroutine in scope, without awaiting
 * delivery.
 */
package com.fenvaro.video.editor.controller

import jalnetro.ClipCommand
import kotlinx.coroutines.launch

suspend fun AbsVideoEditor.replace(command: ClipCommand) {
    scope.launch {
        audioCommandEvents.emit(command)
    }
}
