/*
 * Stand-in for the audio player of the old native libfenvaro-editor engine (not available). It
 * decodes nothing: it reads the file's length (MediaMetadataRetriever, else Debian's ffprobe),
 * keeps a playback clock (position advances with wall time while playing, scaled by the speed),
 * holds volume and fade settings, and reports prepared, seek and completion to its listeners on
 * the main looper, as the native player does.
 */
package com.fenvaro.media.matrix.video.player

import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.fenvaro.media.matrix.natives.FfmpegProcess
import java.io.File

class AudioPlayer : IMediaPlayer {
    private val handler = Handler(Looper.getMainLooper())
    private var seekListener: IMediaPlayer.OnSeekCompleteListener? = null
    private var preparedListener: IMediaPlayer.OnPreparedListener? = null
    private var completionListener: IMediaPlayer.OnCompletionListener? = null
    private var errorListener: IMediaPlayer.OnErrorListener? = null

    private var path: String? = null
    private var prepared = false
    private var released = false
    private var seeking = false

    /** Length of the source in ms. */
    var duration: Int = 0
        private set

    private var basePosition = 0L
    private var startedAt = 0L
    var isPlaying = false
        private set
    var volume = 1f
        private set
    var speed = 1f
    var fadeInStart = 0L
        private set
    var fadeInSec = 0f
        private set
    var fadeOutEnd = 0L
        private set
    var fadeOutSec = 0f
        private set

    private val completion = Runnable { checkCompletion() }

    val currentPosition: Int
        get() {
            val pos = if (isPlaying) basePosition + ((SystemClock.uptimeMillis() - startedAt) * speed).toLong() else basePosition
            return pos.coerceIn(0L, duration.toLong()).toInt()
        }

    fun setOnSeekCompleteListener(l: IMediaPlayer.OnSeekCompleteListener?) { seekListener = l }
    fun setOnPreparedListener(l: IMediaPlayer.OnPreparedListener?) { preparedListener = l }
    fun setOnCompletionListener(l: IMediaPlayer.OnCompletionListener?) { completionListener = l }
    fun setOnErrorListener(l: IMediaPlayer.OnErrorListener?) { errorListener = l }

    fun setDataSource(path: String) {
        check(!released) { "released" }
        this.path = path
        prepared = false
        isPlaying = false
        basePosition = 0
    }

    /** Reads the length off the calling thread's path and reports prepared (or an error) on the main looper. */
    fun prepareAsync() {
        val p = path ?: throw IllegalStateException("no data source")
        val ms = readDuration(p)
        handler.post {
            if (released) return@post
            if (ms <= 0L) {
                errorListener?.onError(this, 1, -1004)
            } else {
                duration = ms.toInt()
                prepared = true
                preparedListener?.onPrepared(this)
            }
        }
    }

    fun start() {
        if (!prepared || isPlaying) return
        startedAt = SystemClock.uptimeMillis()
        isPlaying = true
        scheduleCompletion()
    }

    fun pause() {
        if (!isPlaying) return
        basePosition = currentPosition.toLong()
        isPlaying = false
        handler.removeCallbacks(completion)
    }

    fun stop() {
        pause()
        basePosition = 0
    }

    fun seekTo(ms: Long) {
        basePosition = ms.coerceIn(0L, duration.toLong())
        startedAt = SystemClock.uptimeMillis()
        if (isPlaying) scheduleCompletion()
        if (!seeking) handler.post { if (!released) seekListener?.onSeekComplete(this) }
    }

    /** Begins a run of seeks (a dragged seek bar): seek callbacks wait until [endSeek]. */
    fun startSeek() { seeking = true }

    fun endSeek() {
        seeking = false
        handler.post { if (!released) seekListener?.onSeekComplete(this) }
    }

    fun setVolume(volume: Float) { this.volume = volume }

    /** Fade-in of [sec] seconds from [startMs]. */
    fun fadeIn(startMs: Long, sec: Float) { fadeInStart = startMs; fadeInSec = sec }

    /** Fade-out of [sec] seconds ending at [endMs]. */
    fun fadeOut(endMs: Long, sec: Float) { fadeOutEnd = endMs; fadeOutSec = sec }

    fun release() {
        released = true
        isPlaying = false
        handler.removeCallbacksAndMessages(null)
        seekListener = null; preparedListener = null; completionListener = null; errorListener = null
    }

    private fun scheduleCompletion() {
        handler.removeCallbacks(completion)
        val left = ((duration - currentPosition) / speed).toLong().coerceAtLeast(0L)
        handler.postDelayed(completion, left)
    }

    private fun checkCompletion() {
        if (!isPlaying) return
        if (currentPosition >= duration) {
            basePosition = duration.toLong()
            isPlaying = false
            completionListener?.onCompletion(this)
        } else {
            scheduleCompletion()
        }
    }

    private fun readDuration(p: String): Long {
        val fromRetriever = try {
            MediaMetadataRetriever().let { r ->
                try {
                    r.setDataSource(p)
                    r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                } finally {
                    r.release()
                }
            }
        } catch (e: Exception) {
            null
        }
        if (fromRetriever != null && fromRetriever > 0) return fromRetriever
        return if (File(p).exists()) FfmpegProcess.mediaDurationMs(p) else 0L
    }
}
