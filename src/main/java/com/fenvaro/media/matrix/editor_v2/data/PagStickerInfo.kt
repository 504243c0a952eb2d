package com.fenvaro.media.matrix.editor_v2.data

/** Where an animated (PAG) sticker sits on the canvas: centre, size and rotation. */
data class PagStickerInfo(
    var centerX: Int = 0,
    var centerY: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var rotate: Float = 0f
)
