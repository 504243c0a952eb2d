/*
 * Holds one shared MediaPlayer along with a weakly held PlaybackController, a group id, user data
 * and a queue list. createPlayer must run first; until then, and after release, player calls are
 * skipped and the getters return -1 or false. A main-thread Handler polls every 100 ms while a
 * controller is set and passes it the playback fraction. start and pause also notify the
 * controller. setListener swaps controllers and restarts the polling, and release tears everything
 * down.
 */
package playback

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

object AudioPlayer2 {

    private var mediaPlayer: MediaPlayer? = null// 当前播放的音乐
    private var userData: Any? = null

    /**
     * Set back to -99 by setListener(null); otherwise changed only through setGroupId.
     */
    private var groupId = -99L
    private var listenerRef: WeakReference<PlaybackController>? = null// 播放控制接口

    /**
     * Message 1 runs reportProgress, which posts message 1 again, so the loop runs until release
     * or setListener removes it; returning true marks the message handled.
     */
    private val progressHandler = Handler(Looper.getMainLooper()) {
        if (it.what == 1) reportProgress()
        true
    }

    fun getCurrentPosition(): Int {
        var currentPosition = -1
        ellipsis@ while (true) {
            if (mediaPlayer == null) break
            currentPosition = mediaPlayer!!.getCurrentPosition()
            break
        }
        return currentPosition
    }

    fun getDuration(): Int {
        var duration = -1
        ellipsis@ while (true) {
            if (mediaPlayer == null) break
            duration = mediaPlayer!!.getDuration()
            break
        }
        return duration
    }

    fun getGroupId(): Long {
        return groupId
    }

    fun getQueue(): MutableList<Any> {
        return queue
    }

    fun getUserData(): Any? {
        return userData
    }

    /**
     * getQueue returns this list itself, so callers edit it in place; only release clears it.
     */
    private val queue = mutableListOf<Any>()

    fun createPlayer() {
        mediaPlayer = MediaPlayer()
    }

    fun isPlaying(): Boolean {
        var isPlaying = false
        ellipsis@ while (true) {
            if (mediaPlayer == null) break
            isPlaying = mediaPlayer!!.isPlaying
            break
        }
        return isPlaying
    }

    fun pause() {
        if (isPlaying() && mediaPlayer != null) {
            mediaPlayer!!.pause()
        }
        // The controller is told about the pause even when nothing was playing.
        val wrs = listenerRef
        if (wrs != null) {
            val controller = wrs.get()
            if (controller != null) {
                controller.onPause()
            }
        }
    }

    fun prepare() {
        if (mediaPlayer != null) {
            mediaPlayer!!.prepareAsync()
        }
    }

    /**
     * Dropping the controller and the pending message 1 first stops the polling before the player
     * is reset and released; after this, createPlayer is needed again.
     */
    fun release() {
        listenerRef = null
        progressHandler.removeMessages(1)
        if (mediaPlayer != null) {
            mediaPlayer!!.reset()
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
        }
        mediaPlayer = null
        queue.clear()
        userData = null
    }

    fun seekTo(msec: Int) {
        if (mediaPlayer != null) {
            mediaPlayer!!.seekTo(msec)
        }
    }

    fun setDataSource(path: String) {
        if (isPlaying()) {
            stop()
        }
        // reset puts the player back in its idle state, which MediaPlayer requires before a new
        // data source; prepare must follow before start.
        if (mediaPlayer != null) {
            mediaPlayer!!.reset()
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.setDataSource(path)
        }
    }

    fun setGroupId(id: Long) {
        groupId = id
    }

    fun setOnCompletionListener(onCompletionListener: MediaPlayer.OnCompletionListener) {
        if (mediaPlayer != null) {
            mediaPlayer!!.setOnCompletionListener(onCompletionListener)
        }
    }

    fun setUserData(data: Any?) {
        userData = data
    }

    fun setOnPreparedListener(preparedListener: MediaPlayer.OnPreparedListener) {
        if (mediaPlayer != null) {
            mediaPlayer!!.setOnPreparedListener(preparedListener)
        }
    }

    fun setListener(listener: PlaybackController?) {
        // If the old controller has been collected and listener is null, both sides compare equal
        // and nothing is swapped.
        val wrs = listenerRef
        //要设置的接口和当前播放接口不一样
        if (wrs?.get() != listener) {
            //释放之前的播放控制接口
            if (wrs != null) {
                val controller = wrs.get()
                controller?.release()
            }
            // Clearing the controller also clears the user data and the group id.
            if (listener == null) {
                userData = null
                groupId = -99L
                listenerRef = null
            } else {
                listenerRef = WeakReference(listener)
            }
        }
        // Polling restarts in every case and resumes after 100 ms whenever a controller is held.
        progressHandler.removeMessages(1)
        if (listenerRef != null) {
            progressHandler.sendEmptyMessageDelayed(1, 100L)
        }
    }

    fun start() {
        if (!isPlaying() && mediaPlayer != null) {
            mediaPlayer!!.start()
        }
        val wrs = listenerRef
        if (wrs != null) {
            val controller = wrs.get()
            if (controller != null) {
                controller.onStart()
            }
        }
    }

    /**
     * After stop, the player must be prepared again before start.
     */
    fun stop() {
        if(mediaPlayer!=null){
            mediaPlayer!!.stop()
        }
    }

    fun reportProgress() {
        if(mediaPlayer!=null && mediaPlayer!!.isPlaying){
            listenerRef?.let { wrs ->
                wrs.get()?.let {controller->
                    val totalDuration = mediaPlayer!!.getDuration()
                    // Passes position divided by duration to the controller's setVolume, e.g.
                    // 30000 of 120000 ms gives 0.25.
                    controller.setVolume(mediaPlayer!!.getCurrentPosition().toFloat() / totalDuration)
                }
            }
        }
        // Reschedules unconditionally, so the polling continues while paused until message 1 is
        // removed.
        progressHandler.sendEmptyMessageDelayed(1, 100)
    }
}
