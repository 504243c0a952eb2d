package com.fenvaro.media.matrix.editor_v2.callback

/** Told on the main thread each time the engine has drawn a frame. */
fun interface FrameUpdateCallback {
    fun onFrameUpdate()
}
