/*
 * Loads a sticker as a Drawable without transformations, sized to 300 by 300, on the IO
 * dispatcher. The result, which may be null, is then passed to block.
 */
package com.fenvaro.video.editor.common.ui

import android.graphics.drawable.Drawable
import app.layer.AudioSegment
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun StickerLoadCoroutine(
    block: Drawable?.() -> Unit,
    fragment: VideoEditorFragment,
    sticker: AudioSegment
) {
    val stickerReqOptions = RequestOptions.noTransformation().override(300, 300)
    val drawable = withContext(Dispatchers.IO) {
        StickerDrawableLoader(fragment, sticker, stickerReqOptions)
    }
    // block runs after withContext returns, back on the caller's dispatcher.
    block(drawable)
}
