/*
 * Stand-in for a source canvas of the old native libfenvaro-editor engine (not available): it
 * keeps the flip, rotation and colour it is given.
 */
package com.fenvaro.media.matrix.video.proc.algorithm

import color.ColorInfo

class Canvas(val handle: Long) {
    var flip = 0
        private set
    var rotation = 0
        private set
    var color: ColorInfo? = null
        private set

    fun setFlip(flipType: Int) { flip = flipType }
    fun setRotation(rotate: Int) { rotation = rotate }
    fun setColor(color: ColorInfo, previous: ColorInfo) { this.color = color }
}
