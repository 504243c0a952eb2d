package com.fenvaro.media.matrix.editor_v2.data

import android.graphics.Point

/** Where a visual component sits on the canvas: its centre in pixels, scale and rotation (degrees). */
data class PositionInfo(
    var centerXY: Point = Point(0, 0),
    var scale: Float = 1f,
    var rotate: Float = 0f
)
