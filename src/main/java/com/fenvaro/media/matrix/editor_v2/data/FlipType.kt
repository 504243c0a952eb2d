/*
 * Names four flip modes, from FLIP_NONE to FLIP_ALL.
 */
package com.fenvaro.media.matrix.editor_v2.data

enum class FlipType {
    FLIP_NONE,
    HORIZONTAL,
    VERTICAL,
    FLIP_ALL
}
