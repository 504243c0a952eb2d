package com.fenvaro.media.matrix.editor_v2.callback

/** Playback state changes of the engine, told on the main thread. */
interface PlayingCallback {
    fun onPlayStart()

    fun onPlayPaused()

    fun onPlayCompleted()
}
