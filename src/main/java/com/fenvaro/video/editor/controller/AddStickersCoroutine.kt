/*
 * Adds every live sticker of a timeline snapshot to the engine, then suspends until all their
 * callbacks have reported back. Each sticker is placed from the canvas size, timed, and handed to
 * the engine with a PagStickerCallback. All those callbacks share one counter, and the channel
 * closes when the count reaches the sticker total.
 */
package com.fenvaro.video.editor.controller

import app.layer.Timeline
import jalnetro.EditCommand.EditState
import jalnetro.OverlayCommand as PagStickerCommand
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<EditState.SuccessState>.addStickersCoroutine(
    editor: AbsVideoEditor,
    snapshot: Timeline,
    stateCallback: ((PagStickerCommand) -> Unit)?
) {
    val size = editor.engine.videoState.size
    val total = snapshot.liveStickers.size
    // Shared and incremented by every callback. With 3 stickers it goes 1, 2, 3, and the callback
    // that reaches 3 closes the channel.
    val counter = Ref.IntRef()

    for (sticker in snapshot.liveStickers) {
        // Position derives from the canvas width and height plus the sticker's own size and
        // transform.
        val stickerInfo = AbsVideoEditor.calculate(
            size.width, size.height,
            sticker.width, sticker.height,
            sticker.transform
        )
        val textSticker = editor.engine.createPagSticker(sticker.path, stickerInfo)
        // Start and end times are set before addComponent hands the sticker to the engine.
        textSticker.setEngineStartTime(sticker.startTime)
        textSticker.setEngineEndTime(sticker.endTime)
        editor.engine.addComponent(
            textSticker,
            PagStickerCallback(
                counter, total, this, editor, sticker, textSticker, stateCallback
            )
        )
    }
    // The last callback to report back closes the channel.
    awaitClose()
}
