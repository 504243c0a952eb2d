/*
 * Emits a transition command into the editor's transition update flow.
 */
package com.fenvaro.video.editor.controller

import jalnetro.TransitionCommand

suspend fun emitFifthCommandCoroutine(editor: AbsVideoEditor, command: TransitionCommand) {
    editor.transitionUpdateEvents.emit(command)
}
