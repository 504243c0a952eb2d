package com.fenvaro.video.editor.controller

import jalnetro.TrackCommand
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.sendStateCoroutine(
    editor: AbsVideoEditor,
    command: TrackCommand
) {
    // Transition commands go to transitionCommandEvents, not the clip command stream.
    editor.transitionCommandEvents.emit(command)
}
