/*
 * Publishes a new command built from the given canvas command on the editor's canvas event flow,
 * suspending until emit returns.
 */
package com.fenvaro.video.editor.controller

import jalnetro.EmptyCommand

class EmitCanvasCommand(
    private val videoEditor: AbsVideoEditor,
    private val canvasCommand: EmptyCommand
) {
    suspend fun run() {

        videoEditor.canvasEvents.emit(
            EmptyCommand(canvasCommand)
        )

    }
}
