package com.fenvaro.media.matrix.editor_v2.data

import android.graphics.Bitmap

/** A bitmap sticker laid on the canvas at (x, y) with the given size and rotation. */
data class StickerInfo(
    val bitmap: Bitmap,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val rotate: Float
)
