/*
 * Stand-in for the native GL render of the old libfenvaro-editor engine (not available): the
 * GL callbacks draw nothing.
 */
package com.fenvaro.media.matrix.video.player

class VideoRender(val handle: Long) {
    fun surfaceCreated() {}
    fun surfaceChanged(width: Int, height: Int) {}
    fun drawFrame() {}
}
