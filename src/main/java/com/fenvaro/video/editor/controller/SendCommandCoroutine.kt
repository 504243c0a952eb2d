package com.fenvaro.video.editor.controller

import jalnetro.TextCommand
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends the calling coroutine until clipEvents takes the segment command.
 */
suspend fun CoroutineScope.sendCommandCoroutine(
    editor: AbsVideoEditor,
    command: TextCommand
) {
    editor.clipEvents.emit(command)
}
