package com.fenvaro.media.matrix.editor_v2.data

/** Clip rotation in quarter turns. */
enum class Rotate(val degree: Int) {
    ROTATE_0(0),
    ROTATE_90(90),
    ROTATE_180(180),
    ROTATE_270(270)
}
