/*
 * Wraps an Android MediaPlayer as a player engine: setSource resets it and starts asynchronous
 * preparation, and the first onPrepared callback queues requestFocusSuspend to start playback.
 * Until prepared is true, the player accessor yields null, so position, duration, seek and volume
 * calls do nothing or report 0. The suspend controls also update the base class through pause()
 * and play(), and they report the position to the callback on the main dispatcher. MediaPlayer
 * listener callbacks and onPositionUpdate forward events to that same callback. After
 * releaseSuspend, the player, context and callback are gone, so later calls find nothing to act
 * on.
 */
package com.fenvaro.video.editor.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.MathUtil
import com.fenvaro.video.editor.player.PlayerControl.PlayerCallback
import app.util.TimeUtil

class MediaPlayerEngine(context: Context?) : AbstractPlayer(),
    MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {

    private var mediaPlayer:MediaPlayer?=null
    /**
     * Set only by onPrepared and cleared by setSource and releaseSuspend; every read through
     * player depends on it.
     */
    private var prepared = false
    private var context: Context? = null
    private var listener: PlayerCallback? = null

    init {
        val mp = MediaPlayer()
        mp.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA).build()
        )
        mp.setOnPreparedListener(this)
        mp.setOnCompletionListener(this)
        mp.setOnSeekCompleteListener(this)
        mp.setOnErrorListener(this)
        createLoudnessEnhancer(mp.audioSessionId)
        this.context = context
        context?.let { initAudio(it) }
        mediaPlayer = mp
    }

    override val tickIntervalMillis = 100L

    /**
     * True from the moment a seek is issued until onSeekComplete, so onPositionUpdate skips
     * reporting while a seek is in flight.
     */
    private var seeking = false

    val currentPositionMs: Long
        get() = if (prepared) {
            player?.let { TimeUtil.timeOf(it.currentPosition.toLong()) } ?: 0L
        } else {
            0L
        }

    /**
     * Exposes the MediaPlayer only after preparation, so queries on an unprepared player resolve
     * to null or 0 rather than reaching MediaPlayer.
     */
    private val player: MediaPlayer?
        get() = if (prepared) {
            mediaPlayer
        } else {
            null
        }

    override val duration: Long
        get() = if (prepared) {
            player?.let { TimeUtil.timeOf(it.duration.toLong()) } ?: 0L
        } else {
            0L
        }

    override suspend fun setSource(source: String) {
        val mp = mediaPlayer ?: return
        try {
            // Cleared before reset so that the next onPrepared counts as a first prepare and
            // starts playback again.
            prepared = false
            mp.reset()
            context?.run { mp.setDataSource(source) }
            mp.prepareAsync()
        } catch (e: Exception) {
            LogUtils.errorWithThrowable(TAG, " initMedia ", e)
        }
    }

    override suspend fun stopSuspend() {
        super.stopSuspend()
        pause()
        if (player?.isPlaying == true) {
            player?.stop()
        }
        withContext(Dispatchers.Main) {
            listener?.onProgress(false, currentPositionMs)
        }
    }


    override suspend fun awaitSeekComplete(seek: Long) {
        val p = player ?: return
        seeking = true
        val position = TimeUtil.timeIn(seek)
        LogUtils.debug(TAG, "seekTo $position")
        // From API 26, the seek lands on the sync frame closest to the target; older versions use
        // the int overload.
        if (Build.VERSION.SDK_INT >= 26) p.seekTo(position, MediaPlayer.SEEK_CLOSEST_SYNC)
        else p.seekTo(position.toInt())
    }

    override suspend fun awaitCompletion() {}

    override suspend fun releaseSuspend() {
        super.releaseSuspend()
        pause()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        // Cleared along with nulling the player, so currentPositionMs and duration report 0 after
        // release.
        prepared = false
        mediaPlayer = null
        context = null
        listener = null
    }

    override suspend fun requestFocusSuspend() {
        super.requestFocusSuspend()
        player?.apply {
            // Restart from the beginning when playback is within 200 ms of the end
            if (currentPosition >= duration - 200) {
                seekTo(0)
            }
            start()
        }
        // Base-class state is switched to playing only after MediaPlayer.start, and the new
        // position is then reported on the main thread.
        play()
        withContext(Dispatchers.Main) {
            listener?.onProgress(true, currentPositionMs)
        }
    }

    override suspend fun awaitReady() {}


    override suspend fun setVolume(value: Float) {
        super.setVolume(value)
        try {
            // Clamped into 0..1, so 1.4 becomes 1.0 and -0.2 becomes 0.0; the same value is
            // applied to both channels.
            val volume = MathUtil.clamp(value, 0.0f, 1.0f)
            player?.apply {
                setVolume(volume, volume)
            }
        } catch (e: Exception) {
            return
        }
    }

    override suspend fun dispatch(listener: PlayerCallback) {
        this.listener = listener
    }

    override fun onCompletion(mp: MediaPlayer) {
        LogUtils.debug(TAG, "onCompletion ")
        listener?.onReady()
        pause()
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        listener?.onEnd()
        return false
    }

    override fun onPrepared(player: MediaPlayer) {
        // Only the change from unprepared to prepared queues playback; a repeated onPrepared
        // without a reset does not restart it.
        val firstPrepare = !prepared
        prepared = true
        listener?.onBuffering()
        if (firstPrepare) {
            summitAsync<MediaPlayerEngine> { requestFocusSuspend() }
        }
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
        seeking = false
        listener?.onRelease()
    }


    override fun onPositionUpdate() {
        try {
            val p = player ?: return
            // Skips reporting while a seek is pending, so a stale pre-seek position is not sent to
            // the listener.
            if (!prepared || seeking) return
            listener?.onSeek(false, TimeUtil.timeOf(p.currentPosition.toLong()))
        } catch (e: Exception) {
        }
    }

    override suspend fun pauseSuspend() {
        super.pauseSuspend()
        player?.pause()
        pause()
        withContext(Dispatchers.Main) {
            listener?.onProgress(false, currentPositionMs)
        }
    }

    /** Queues run on the player's worker, in order (the screens' way to drive this player). */
    @JvmName("summitOnWorker")
    fun summitAsync(run: suspend MediaPlayerEngine.() -> Unit) = summitAsync<MediaPlayerEngine>(run)

    companion object {
        internal val TAG = MediaPlayerEngine::class.java.simpleName
    }
}
