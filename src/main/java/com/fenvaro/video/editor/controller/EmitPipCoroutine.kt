/*
 * Publishes a pip command to the editor's pip command events.
 */
package com.fenvaro.video.editor.controller

import jalnetro.PipCommand
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.emitPipCoroutine(
    editor: AbsVideoEditor,
    command: PipCommand
) {
    // A new PipCommand is built from the argument before it is emitted.
    editor.pipCommandEvents.emit(PipCommand(command))
}
