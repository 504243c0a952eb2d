/*
 * Fetches a sticker drawable through Glide with the given request options and waits on the
 * request's future. Any exception yields null.
 */
package com.fenvaro.video.editor.common.ui

import android.graphics.drawable.Drawable
import app.layer.AudioSegment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

suspend fun StickerDrawableLoader(
    fragment: VideoEditorFragment,
    sticker: AudioSegment,
    stickerReqOptions: RequestOptions
): Drawable? {
    var drawable: Drawable? = null
    try {
        // get() blocks the calling thread until the load finishes, so callers run this off the
        // main thread.
        drawable = Glide.with(fragment)
            .asDrawable()
            .load(sticker)
            .apply(stickerReqOptions)
            .submit()
            .get()
    } catch (e: Exception) {
    }
    return drawable
}
