/*
 * Stand-in for the native player of the old libfenvaro-editor engine (not available). Nothing is
 * decoded or drawn: it runs a playback clock over the source the editor adds (its length read with
 * ffprobe), so the position advances with time while playing, holds while paused, and ends at the
 * source's end, where the state listeners are told of completion. As the engine does, it tells its
 * state listeners that the source is prepared once prepare() has run (posted to the main thread).
 */
package com.fenvaro.media.matrix.video.player

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.fenvaro.media.matrix.natives.FfmpegProcess
import com.fenvaro.media.matrix.video.editor.CoGLSurfaceView

class VideoPlayerV2(val handle: Long) : LabelDialogFragment {
    private val handler = Handler(Looper.getMainLooper())
    @Volatile private var playing = false
    @Volatile private var position = 0L
    @Volatile private var startedAt = 0L
    private var duration = 0L
    private var surfaceView: CoGLSurfaceView? = null
    private val listeners = mutableListOf<Any>()
    private val stateListeners = mutableListOf<MusicEvent.DownloadFailed>()
    private val completion = Runnable {
        position = duration
        playing = false
        stateListeners.filterIsInstance<VideoPlayer.OnCompletionListener>().forEach { it.onCompletion(this) }
    }

    /** The source the editor adds (CoVideoEditor.addSource): its length ends the clock. */
    fun setSource(path: String) { duration = FfmpegProcess.mediaDurationMs(path) }

    override fun start() {
        if (playing) return
        startedAt = SystemClock.uptimeMillis()
        playing = true
        handler.postDelayed(completion, duration - position)
    }
    override fun prepare() {
        handler.post {
            stateListeners.filterIsInstance<VideoPlayer.OnPreparedListener>().forEach { it.onPrepared2(this) }
        }
    }
    override fun seekTo(msec: Long) {
        val wasPlaying = playing
        pause()
        position = msec.coerceIn(0L, duration)
        if (wasPlaying) start()
    }
    override fun seekToExact(msec: Long) = seekTo(msec)
    override fun reset() { pause(); position = 0L }
    override fun pause() {
        position = getCurrentPosition()
        playing = false
        handler.removeCallbacks(completion)
    }
    override fun isPlaying(): Boolean = playing
    override fun stop() = pause()
    override fun getCurrentPosition(): Long =
        if (playing) (position + SystemClock.uptimeMillis() - startedAt).coerceAtMost(duration) else position
    override fun getDuration(): Long = duration
    override fun resume() = start()
    override fun setSurfaceView(surfaceView: CoGLSurfaceView) { this.surfaceView = surfaceView }
    override fun addStateListener(listener: MusicEvent.DownloadFailed) { listeners += listener; stateListeners += listener }
    override fun addProgressListener(listener: MusicEvent.ModelUpdated) { listeners += listener }
    override fun addSeekListener(listener: MusicEvent.DownloadStarted) { listeners += listener }
    override fun addErrorListener(listener: MusicEvent.DownloadCompleted) { listeners += listener }

    fun release() { pause(); surfaceView = null; listeners.clear(); stateListeners.clear() }
}
