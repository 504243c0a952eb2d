/*
 * Wraps an AudioPlayer in the AudioFocusPlayer interface and passes its events on to a single
 * PlayerListener. Every command runs inside launchBlock, and each listener call made from there is
 * switched to Dispatchers.Main. The player is built in init and registers this object for its
 * seek, prepare, completion and error callbacks. While playing, a 100 ms tick reports the
 * position. prepare() releases the player, after which every command does nothing because each one
 * goes through a null-safe call.
 */
package com.fenvaro.videotoolbase.player

import android.content.Context
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.media.matrix.video.player.AudioPlayer
import com.fenvaro.media.matrix.video.player.IMediaPlayer
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.player.PlayerController.PlayerListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoPlayer(context: Context) : AudioFocusPlayer(),
    IMediaPlayer.OnSeekCompleteListener,
    IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnErrorListener {
    companion object {
        val TAG: String = VideoPlayer::class.java.simpleName
    }

    /**
     * Stays null until the init block has run, and is null again after prepare(); every use goes
     * through a safe call.
     */
    private var player: AudioPlayer? = null
    private var listener: PlayerListener? = null
    /**
     * Set by start() and cleared by release(), so that onTick does not report positions while a
     * seek gesture is in progress.
     */
    private var seeking = false
    private var path: String? = null
    private var context: Context? = context
    /**
     * Makes the first onPrepared start playback through reset(), then is cleared so that later
     * prepares do not auto-play.
     */
    private var autoResume = true

    init {
        launchBlock {
            player = AudioPlayer().apply {
                setOnSeekCompleteListener(this@VideoPlayer)
                setOnPreparedListener(this@VideoPlayer)
                setOnCompletionListener(this@VideoPlayer)
                setOnErrorListener(this@VideoPlayer)
                this@VideoPlayer.context?.let {
                    initAudioManager(it)
                }
            }
            autoResume = true
        }
    }


    /**
     * Runs every getTickInterval() ms while ticking and reports the current position through
     * onSeekComplete, unless a seek is in progress.
     */
    override fun onTick() {
        player?.let {
            if (!seeking) {
                listener?.onSeekComplete(it.currentPosition.toLong())
            }
        }
    }

    override fun getTickInterval(): Long {
        return 100
    }

    /**
     * Tears the player down: after this it has no player, context or listener, so later calls do
     * nothing.
     */
    override fun prepare() {
        launchBlock {
            super.prepare()
            stopTicking()
            player?.release()
            player = null
            context = null
            listener = null
        }
    }

    override fun seekTo(seek: Long) {
        Logger.d(TAG, "seekTo $seek")
        launchBlock {
            // getCurrentPosition returns the player's duration, so a target past the end wraps to
            // the start; for example, with a duration of 60000 a seek of 70000 becomes seekTo(0).
            val duration = getCurrentPosition()
            player?.seekTo(if (seek > duration) 0 else seek)
        }

    }

    /**
     * Opens a seek gesture that release() closes with endSeek.
     */
    override fun start() {
        Logger.d(TAG, "startSeek")
        launchBlock {
            player?.startSeek()
            seeking = true
        }
    }

    override fun getCurrentPosition(): Long {
        player?.apply { return duration.toLong() }
        return 0
    }

    override fun release() {
        Logger.d(TAG, "endSeek")
        launchBlock {
            player?.endSeek()
            seeking = false
        }
    }

    /**
     * Errors reach the listener as a completion; returning false leaves the error otherwise
     * unhandled.
     */
    override fun onError(mediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
        Logger.d(TAG, "onError $what")
        listener?.onCompletion()
        return false
    }

    override fun seekWithSpeed(endTime: Long, fadeSec: Float) {
        launchBlock {
            player?.fadeOut(endTime, fadeSec)
        }
    }

    /**
     * A single seek wrapped in its own startSeek/endSeek pair, so it does not touch the seeking
     * flag.
     */
    override fun setDuration(seek: Long) {
        Logger.d(TAG, "seekToOnce $seek")
        launchBlock {
            player?.let {
                it.startSeek()
                it.seekTo(seek)
                it.endSeek()
            }
        }
    }

    override fun onPrepared(mediaPlayer: IMediaPlayer?) {
        if (mediaPlayer == null) return
        listener?.onPrepared()
        if (autoResume) {
            reset()
            autoResume = false
        }
    }

    override fun setDataSource(item: MediaItem2) {
        launchBlock {
            Logger.d(EditorVideoPlayer.TAG, "initMedia $item")
            player?.let {
                try {
                    // For the same file, the media is not reloaded; onPrepared is replayed on
                    // Main, and it only resumes playback if autoResume is still set.
                    if (path != null && path == item.filePath) {
                        withContext(Dispatchers.Main) {
                            onPrepared(it)
                        }
                    } else {
                        path = item.filePath
                        it.setDataSource(path!!)
                        it.prepareAsync()
                    }
                } catch (e: Exception) {
                    // Clearing the path lets a later call with the same file try loading again.
                    path = null
                    Logger.e(EditorVideoPlayer.TAG, " initMedia ", e)
                }
            }
        }
    }

    override fun onCompletion(mediaplayer: IMediaPlayer?) {
        Logger.d(TAG, "onCompletion ")
        launchBlock {
            withContext(Dispatchers.Main) {
                listener?.onProgress(false, 0)
            }
            stopTicking()
        }
    }

    override fun reset() {
        Logger.d(TAG, "resume ")
        launchBlock {
            super.reset()
            player?.apply {
                // Rewinds when within 200 ms of the end; for example, with a duration of 60000, a
                // position of 59850 is at least 59800, so playback restarts at 0.
                if (currentPosition >= duration - 200) {
                    startSeek()
                    seekTo(0)
                    endSeek()
                }
                start()
            }
            startTicking()
            withContext(Dispatchers.Main) {
                // getDuration returns the current position, so the listener receives where
                // playback is.
                listener?.onProgress(true, getDuration())
            }
        }
    }

    override fun setPlayerListener(listener: PlayerListener) {
        this.listener = listener
    }

    override fun pause() {
        launchBlock {
            super.pause()
            player?.pause()
            stopTicking()
            withContext(Dispatchers.Main) {
                listener?.onProgress(false, getDuration())
            }
        }
    }

    override fun seekAndSetSpeed(startTime: Long, fadeSec: Float) {
        launchBlock {
            player?.fadeIn(startTime, fadeSec)
        }
    }

    override fun getDuration(): Long {
        // This is the player's current position, or 0 with no player.
        return player?.currentPosition?.toLong() ?: 0
    }

    override fun setVolume(volume: Float) {
        launchBlock {
            super.setVolume(volume)
            try {
                player?.setVolume(volume)
            } catch (e: Exception) {
                // volume changes on the player are best effort
            }
        }
    }

    override fun stop() {
        launchBlock {
            super.stop()
            stopTicking()
            // Only calls stop on the player when it is playing.
            player?.let { if (it.isPlaying) it.stop() }
            withContext(Dispatchers.Main) {
                listener?.onProgress(false, getDuration())
            }
        }
    }
}
