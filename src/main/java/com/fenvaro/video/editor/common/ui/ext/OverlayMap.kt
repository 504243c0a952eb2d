/*
 * Copies an audio segment's path, times, transform, mute flag, key value and order into a
 * StickerBean.
 */
package com.fenvaro.video.editor.common.ui.ext

import sticker.data.StickerBean
import app.layer.AudioSegment

fun AudioSegment.toOverlayEntity(): StickerBean =
    StickerBean(
        path,
        startMs,
        endMs,
        transformInfo.toTrackItemEntity(),
        muted,
        key.value,
        order,
    )
