package com.fenvaro.video.editor.controller

import jalnetro.PagStickerCommand
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.emitCommandCoroutine(
    editor: AbsVideoEditor,
    command: PagStickerCommand
) {
    // Launched from PagStickerCallback after a sticker has been added successfully.
    editor.pagStickerCommandEvents.emit(command)
}
