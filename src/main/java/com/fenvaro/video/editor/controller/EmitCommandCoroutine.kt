package com.fenvaro.video.editor.controller

import jalnetro.ClipCommand2

/**
 * Suspends until clipEvents accepts the command, so it must be called from a coroutine.
 */
suspend fun emitCommandCoroutine(editor: AbsVideoEditor, command: ClipCommand2) {
    editor.clipEvents.emit(command)
}
