/*
 * Wraps a video editor engine as a player, with audio focus handled by the base class. Editor
 * callbacks for prepare, error, completion and progress come back into the class and are forwarded
 * to one PlayerListener. Loading a file swaps the editor's single Source and prepares it, and the
 * first prepare after construction starts playback. A 100 ms tick reports the position unless
 * start() has begun a seek and release() has not yet ended it. Most commands run inside
 * runOnMainThread, which takes a suspend block here, and do nothing once prepare() has destroyed
 * the editor.
 */
package com.fenvaro.videotoolbase.player

import android.content.Context
import android.graphics.Color
import color.RgbColor
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.media.matrix.video.editor.CoVideoEditor
import com.fenvaro.media.matrix.video.editor.Source
import com.fenvaro.media.matrix.video.player.VideoPlayer
import com.fenvaro.videotoolbase.data.MediaItem2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EditorVideoPlayer(
    context: Context?,
    editor: CoVideoEditor,
) :
    AudioFocusPlayer(), VideoPlayer.OnPreparedListener, VideoPlayer.OnErrorListener,
    VideoPlayer.OnCompletionListener, VideoPlayer.OnProgressListener {
    /**
     * Nullable so that prepare() can drop the engine, which turns later calls into no-ops.
     */
    private var editor: CoVideoEditor? = null
    /**
     * The one source loaded in the editor; its sourceId targets the speed, color, flip, rotation
     * and volume calls.
     */
    private var source: Source? = null
    private var listener: PlayerController.PlayerListener? = null
    /**
     * Set in init so that the first onPrepared2 starts playback once; reloading the same path
     * afterwards only notifies the listener.
     */
    private var pendingResume = false
    /**
     * True between start() and release(); while set, onTick stops reporting positions.
     */
    private var seeking = false
    private var context: Context? = null

    init {
        this.context = context
        pendingResume = true
        editor.addSeekListener(this)
        editor.addStateListener(this)
        editor.addErrorListener(this)
        editor.addProgressListener(this)
        editor.setAspectRatio(0, 0)
        this.context?.let {
            initAudioManager(it)
        }
        this.editor = editor
        pendingResume = true
    }

    /**
     * The first prepare calls reset(), which starts the editor and the ticker. After that the flag
     * is false, so later prepares only reach the listener.
     */
    override fun onPrepared2(player: VideoPlayer?) {
        if (player == null) return
        listener?.onPrepared()
        if (pendingResume) {
            reset()
            pendingResume = false
        }
    }

    /**
     * Errors are reported as completion, and returning false leaves the error marked as unhandled.
     */
    override fun onError(player: VideoPlayer?, what: Int, extra: Int): Boolean {
        Logger.debug(TAG, "onError $what")
        listener?.onCompletion()
        return false
    }

    /**
     * Rewinds to 0 and pauses, so the next reset() plays from the start, then reports "not
     * playing" at 0.
     */
    override fun onCompletion(player: VideoPlayer?) {
        Logger.debug(TAG, "onCompletion ")
        runOnMainThread {
            stopTicking()
            editor?.setPosition(0)
            editor?.pause()
            withContext(Dispatchers.Main) {
                listener?.onProgress(false, 0)
            }
        }
    }

    override fun getTickInterval(): Long {
        return 100L
    }

    override fun onTick() {
        editor?.let {
            if (!seeking) {
                listener?.onSeekComplete(it.getCurrentPosition())
            }
        }
    }


    /**
     * Reusing the current path skips the reload and only repeats the prepared callback. Otherwise
     * the old source is removed first, so the editor holds one source. Failures are only logged,
     * unlike setDataSource.
     */
    fun initMediaPath(path: String) {
        Logger.debug(TAG, "initMedia $path")
        editor?.let {
            try {
                source?.let { s ->
                    if (s.url == path) {
                        onPrepared2(it)
                        return
                    }
                    it.removeSource(s)
                }
                val source = Source(path)
                this.source = source
                it.addSource(source)
                it.prepare()
            } catch (e: Exception) {
                Logger.error(TAG, " initMedia ", e)
            }
        }
    }

    override fun setDataSource(source: MediaItem2) {
        Logger.debug(TAG, "initMedia $source")
        editor?.let {
            try {
                this.source?.let { s ->
                    if (s.url == source.filePath) {
                        onPrepared2(it)
                        return
                    }
                    it.removeSource(s)
                }
                this.source = Source(source.filePath)
                it.addSource(this.source!!)
                it.prepare()
            } catch (e: Exception) {
                // Clearing the source keeps later source-targeted calls from using the failed one;
                // the listener is told playback ended.
                Logger.error(TAG, " initMedia ", e)
                this.source = null
                listener?.onCompletion()
            }
        }
    }

    override fun setPlayerListener(listener: PlayerController.PlayerListener?) {
        this.listener = listener
    }


    //设置变速（仅变速，不跳转时间）
    override fun setSpeed(speed: Float) {
        runOnMainThread {
            source?.let {
                editor?.let { player ->
                    val seekTime = getDuration()
                    player.setSourceSpeed(it.sourceId, speed)
                    player.startSeek()
                    player.seekTo(seekTime)
                    player.endSeek()
                }
            }
        }
    }

    //跳转时间（不变速）
    override fun seekTo(position: Long) {
        Logger.debug(TAG, "seekTo $position")
        runOnMainThread {
            // This is this class's getCurrentPosition(), which returns the editor's duration. With
            // a duration of 10000, seekTo(12000) goes to 0 and seekTo(4000) goes to 4000.
            val currentPosition = getCurrentPosition()
            editor?.let {
                it.seekTo(if (position > currentPosition) 0 else position)
            }
        }
    }

    //跳转到指定播放位置
    override fun setDuration(seek: Long) {
        Logger.debug(TAG, "seekToOnce $seek")
        runOnMainThread {
            editor?.let {
                it.startSeek()
                it.seekTo(seek)
                it.endSeek()
            }
        }
    }

    override fun seekAndSetSpeed(position: Long, speed: Float) {
    }

    override fun seekWithSpeed(position: Long, speed: Float) {
    }

    /**
     * Returns the editor's current position, or 0 after prepare() has cleared the editor.
     */
    override fun getDuration(): Long {
        return editor?.getCurrentPosition() ?: 0
    }

    /**
     * Returns the editor's total duration, or 0 without an editor.
     */
    override fun getCurrentPosition(): Long {
        return editor?.getDuration() ?: 0
    }

    /**
     * Only the RGB channels of the packed color are passed; alpha is dropped.
     */
    fun applyColorEffect(color: Int) {
        runOnMainThread {
            source?.let { src ->
                editor?.let {
                    it.setSourceColor(
                        src.sourceId,
                        RgbColor(
                            Color.red(color),
                            Color.green(color),
                            Color.blue(color)
                        )
                    )
                }
            }
        }
    }

    /**
     * Begins an editor seek rather than starting playback, and pauses tick reports until
     * release().
     */
    override fun start() {
        Logger.debug(TAG, "startSeek")
        runOnMainThread {
            editor?.let {
                it.startSeek()
            }
            seeking = true
        }
    }

    override fun pause() {
        runOnMainThread {
            super.pause()
            editor?.let { it.pause() }
            stopTicking()
            withContext(Dispatchers.Main) {
                listener?.onProgress(false, getDuration())
            }
        }
    }


    /**
     * Ends the seek opened by start() and turns tick reports back on.
     */
    override fun release() {
        Logger.debug(TAG, "endSeek")
        runOnMainThread {
            editor?.let {
                it.endSeek()
            }
            seeking = false
        }
    }

    override fun stop() {
        runOnMainThread {
            super.stop()
            stopTicking()
            editor?.let {
                if (it.isPlaying()) {
                    it.stop()
                }
            }
            withContext(Dispatchers.Main) {
                listener?.onProgress(false, getDuration())
            }
        }
    }

    /**
     * Destroys the editor and drops the context and listener, so every later call on this instance
     * does nothing.
     */
    override fun prepare() {
        runOnMainThread {
            super.prepare()
            stopTicking()
            editor?.let { it.destroy() }
            editor = null
            context = null
            listener = null
        }
    }

    override fun reset() {
        Logger.debug(TAG, "resume ")
        runOnMainThread {
            super.reset()
            editor?.let {
                // Playback near the end rewinds first. With a duration of 10000, a position of
                // 9850 is at least 9800, so it seeks to 0 before starting.
                if (it.getCurrentPosition() >= it.getDuration() - 200) {
                    it.startSeek()
                    it.seekTo(0)
                    it.endSeek()
                }
                it.start()
            }
            startTicking()
            withContext(Dispatchers.Main) {
                listener?.onProgress(true, getDuration())
            }
        }
    }

    //设置翻转
    override fun setFlags(flipVer: Boolean, flipHor: Boolean) {
        runOnMainThread {
            // Flip codes: 0 means none, 1 horizontal, 2 vertical and 3 both.
            var flipDireciton = 0
            if (flipHor && flipVer) flipDireciton = 3
            else if (flipVer) flipDireciton = 2
            else if (flipHor) flipDireciton = 1
            source?.let {
                editor?.let { player ->
                    player.setSourceFlip(
                        it.sourceId,
                        flipDireciton
                    )
                }
            }
        }
    }

    //设置旋转角度
    override fun setRepeatMode(orientation: Int) {
        // The orientation value is passed as a rotation of the current source.
        runOnMainThread {
            source?.let {
                editor?.let { player ->
                    player.rotateSource(
                        it.sourceId,
                        orientation
                    )
                }
            }
        }
    }


    override fun setVolume(volume: Float) {
        runOnMainThread {
            super.setVolume(volume)
            // Failures from the editor are ignored, but the base class volume has already been
            // set.
            try {
                source?.sourceId?.let {
                    editor?.let { player -> player.setSourceVolume(it, volume) }
                }
            } catch (e: Exception) {
                // 设置音量失败时忽略
            }
        }
    }

    companion object {
        val TAG = EditorVideoPlayer::class.java.simpleName
    }
}
