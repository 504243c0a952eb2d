package com.fenvaro.media.matrix.editor_v2.data

/** An opaque colour as the engine takes it, channels 0 to 255. */
data class Color(val r: Int, val g: Int, val b: Int)
