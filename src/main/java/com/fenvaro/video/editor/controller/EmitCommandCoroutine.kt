/*
 * Two overloads pass a clip command or an overlay command to the editor's matching event flow
 * through a suspending emit.
 */
package com.fenvaro.video.editor.controller

import jalnetro.ClipCommand2
import jalnetro.OverlayCommand
import kotlinx.coroutines.CoroutineScope

suspend fun emitCommandCoroutine(editor: AbsVideoEditor, command: ClipCommand2) {
    editor.clipEvents.emit(command)
}

suspend fun CoroutineScope.emitCommandCoroutine(
    editor: AbsVideoEditor,
    command: OverlayCommand
) {
    editor.pipCommandEvents.emit(command)
}
