/*
 * Emits an effect command into the editor's sticker command flow.
 */
package com.fenvaro.video.editor.controller

import jalnetro.EffectCommand

suspend fun emitThirdCommandCoroutine(editor: AbsVideoEditor, command: EffectCommand) {
    editor.stickerCommandEvents.emit(command)
}
