/*
 * Launches a coroutine in scope that emits the clip command to audioCommandEvents, returning
 * without waiting.
 */
package com.fenvaro.video.editor.controller

import jalnetro.ClipCommand
import kotlinx.coroutines.launch

suspend fun AbsVideoEditor.execute(command: ClipCommand) {
    scope.launch {
        audioCommandEvents.emit(command)
    }
}
