/*
 * Stand-in for the native player of the old libfenvaro-editor engine (not available). It keeps
 * a plain clock state only: nothing is decoded or drawn. As the engine does, it tells its state
 * listeners that the source is prepared once prepare() has run (posted to the main thread).
 */
package com.fenvaro.media.matrix.video.player

import android.os.Handler
import android.os.Looper
import com.fenvaro.media.matrix.video.editor.CoGLSurfaceView

class VideoPlayerV2(val handle: Long) : LabelDialogFragment {
    private var playing = false
    private var position = 0L
    private var surfaceView: CoGLSurfaceView? = null
    private val listeners = mutableListOf<Any>()
    private val stateListeners = mutableListOf<MusicEvent.DownloadFailed>()

    override fun start() { playing = true }
    override fun prepare() {
        Handler(Looper.getMainLooper()).post {
            stateListeners.filterIsInstance<VideoPlayer.OnPreparedListener>().forEach { it.onPrepared2(this) }
        }
    }
    override fun seekTo(msec: Long) { position = msec.coerceAtLeast(0L) }
    override fun seekToExact(msec: Long) = seekTo(msec)
    override fun reset() { playing = false; position = 0L }
    override fun pause() { playing = false }
    override fun isPlaying(): Boolean = playing
    override fun stop() { playing = false }
    override fun getCurrentPosition(): Long = position
    override fun getDuration(): Long = 0L
    override fun resume() { playing = true }
    override fun setSurfaceView(surfaceView: CoGLSurfaceView) { this.surfaceView = surfaceView }
    override fun addStateListener(listener: MusicEvent.DownloadFailed) { listeners += listener; stateListeners += listener }
    override fun addProgressListener(listener: MusicEvent.ModelUpdated) { listeners += listener }
    override fun addSeekListener(listener: MusicEvent.DownloadStarted) { listeners += listener }
    override fun addErrorListener(listener: MusicEvent.DownloadCompleted) { listeners += listener }

    fun release() { playing = false; surfaceView = null; listeners.clear(); stateListeners.clear() }
}
