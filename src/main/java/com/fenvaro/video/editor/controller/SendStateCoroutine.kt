package com.fenvaro.video.editor.controller

import jalnetro.TransitionCommand
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.sendStateCoroutine(
    editor: AbsVideoEditor,
    command: TransitionCommand
) {
    // Transition commands go to transitionUpdateEvents, not the clip command stream.
    editor.transitionUpdateEvents.emit(command)
}

/** Text commands restored from a snapshot go to textCommandEvents. */
suspend fun CoroutineScope.sendStateCoroutine(
    editor: AbsVideoEditor,
    command: jalnetro.FilterCommand
) {
    editor.textCommandEvents.emit(command)
}
