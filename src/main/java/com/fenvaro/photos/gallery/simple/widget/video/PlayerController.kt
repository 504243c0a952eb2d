/*
 * Wraps one shared MediaPlayer for gallery video playback, running every player call on a
 * background thread and sending results to listeners on the main thread. Public methods only store
 * settings and post messages to playerHandler. playerCallback does the MediaPlayer work, updates
 * the volatile state, then posts prepared, progress, completion or error messages to mainHandler,
 * whose mainCallback calls the registered listeners. register must be called and onCreate must run
 * before any other method, because onCreate builds the thread, the handler and the player. A usual
 * sequence is setDataSource, setSurface, prepare, then play; onDestroy releases the player and
 * ends the thread.
 */
package com.fenvaro.photos.gallery.simple.widget.video

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.Surface
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.utils.Logger
import playback.OnProgressListener as ClipIdFilter
import java.io.IOException

/**
 * Instances come only from obtain, so every caller shares one controller and one player, and each
 * owner that registers it drives the same lifecycle callbacks.
 */
class PlayerController private constructor(private var context: Context) :
    MediaPlayer.OnCompletionListener,
    DefaultLifecycleObserver,
    MediaPlayer.OnErrorListener {
    /**
     * Replaced by a fresh MediaPlayer on every RESET, so anything attached to it must be
     * reattached there.
     */
    private lateinit var mediaPlayer: MediaPlayer
    private var preparedListener: MediaPlayer.OnPreparedListener? = null
    private var errorListener: MediaPlayer.OnErrorListener? = null
    private var completionListener: MediaPlayer.OnCompletionListener? = null
    private var progressListener: ClipIdFilter? = null
    /**
     * Read by SET_SOURCE; while it is null, SET_SOURCE does nothing and the state stays where it
     * was.
     */
    private var uri: Uri? = null
    private var looping = false
    /**
     * Starts as true, so playback begins silent unless setMuted(false) is called first; START
     * applies volume 0 or 1 from this flag.
     */
    private var muted = true
    /**
     * The size, info and surface fields are kept only so RESET can attach them to the new player.
     */
    private var sizeChangedListener: MediaPlayer.OnVideoSizeChangedListener? = null
    private var infoListener: MediaPlayer.OnInfoListener? = null
    private var currentSurface: Surface? = null

    private lateinit var playerHandler: Handler
    /**
     * Written on the player thread and read from the main thread through isReady and isPlaying;
     * holds one of the STATUS_ constants.
     */
    @Volatile
    private var state: Int = STATUS_IDLE

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // All MediaPlayer work queued by the public methods runs in order on this single thread,
        // so a blocking prepare never stalls the UI.
        val playerThread = HandlerThread("gallery-media-player")
        playerThread.start()
        playerHandler = Handler(playerThread.looper, playerCallback)
        mediaPlayer = MediaPlayer()
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer.setScreenOnWhilePlaying(true)
        mediaPlayer.setOnCompletionListener(this)
        mediaPlayer.setOnErrorListener(this)
        // Only in this state does SET_SOURCE have to run before PREPARE does anything.
        state = STATUS_IDLE
    }

    /**
     * Adding the observer is what triggers onCreate, and later onDestroy.
     */
    fun register(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    /**
     * Property initializers run top to bottom, so this callback must stay declared above
     * mainHandler, which receives it.
     */
    private val mainCallback: Handler.Callback = Handler.Callback { msg ->
        return@Callback when (msg.what) {
            MESSAGE_CODE_PROGRESS -> {
                progressListener?.onProgress(msg.arg1, msg.arg2)
                // This clears only pending progress checks on the player thread. Sending
                // CHECK_PROGRESS again keeps the check/progress cycle going with
                // no delay until playback stops.
                playerHandler.removeMessages(MESSAGE_CODE_CHECK_PROGRESS)
                playerHandler.sendEmptyMessage(MESSAGE_CODE_CHECK_PROGRESS)
                true
            }
            MESSAGE_CODE_COMPLETION -> {
                completionListener?.onCompletion(mediaPlayer)
                true
            }
            MESSAGE_CODE_PREPARED -> {
                preparedListener?.onPrepared(mediaPlayer)
                true
            }
            MESSAGE_CODE_ERROR -> {
                // Errors caught on the player thread reach the listener with what 1 and an extra
                // of 0 for IOException or 1 for IllegalStateException.
                errorListener?.onError(mediaPlayer, 1, msg.arg1)
                true
            }
            else -> false
        }
    }
    private val mainHandler = Handler(Looper.getMainLooper(), mainCallback)

    /**
     * Runs on the player thread. Each branch checks state before acting, so a message that arrives
     * in the wrong state is dropped without effect.
     */
    private val playerCallback: Handler.Callback = Handler.Callback { msg ->
        return@Callback when (msg.what) {
            MESSAGE_CODE_SET_SOURCE -> {
                if (uri != null) {
                    try {
                        // Pausing first moves state out of PLAYING, so a queued CHECK_PROGRESS
                        // stops the progress loop instead of querying a player being reset.
                        if (isPlaying()) {
                            mediaPlayer.pause()
                            state = STATUS_PAUSED
                        }
                        mediaPlayer.reset()
                        state = STATUS_IDLE
                        mediaPlayer.setDataSource(context, uri!!)
                        mediaPlayer.isLooping = looping
                        state = STATUS_INITIALIZED
                    } catch (e: IOException) {
                        val message = Message()
                        message.what = MESSAGE_CODE_ERROR
                        message.arg1 = 0
                        mainHandler.sendMessage(message)
                        resetPlayer()
                    } catch (e: IllegalStateException) {
                        val message = Message()
                        message.what = MESSAGE_CODE_ERROR
                        message.arg1 = 1
                        mainHandler.sendMessage(message)
                        resetPlayer()
                    }
                }
                true
            }
            // Lets updateLooping change looping on the current source; setLooping alone waits
            // until the next SET_SOURCE.
            MESSAGE_CODE_SET_LOOPINGS -> {
                try {
                    mediaPlayer.isLooping = looping
                } catch (e: IllegalStateException) {
                    Logger.instance.logWarning(TAG, "Player IllegalStateException: $e ")
                }
                false
            }
            MESSAGE_CODE_PREPARE -> {
                // PREPARE acts only straight after a successful SET_SOURCE; because both run in
                // queue order, calling setDataSource and then prepare works even before the source
                // has loaded.
                if (state == STATUS_INITIALIZED) {
                    try {
                        // Synchronous prepare blocks only this thread; the PREPARED message then
                        // reaches preparedListener on the main thread.
                        mediaPlayer.prepare()
                        state = STATUS_PREPARED
                        mainHandler.sendEmptyMessage(MESSAGE_CODE_PREPARED)
                    } catch (e: IOException) {
                        val message = Message()
                        message.what = MESSAGE_CODE_ERROR
                        message.arg1 = 0
                        mainHandler.sendMessage(message)
                        resetPlayer()
                    } catch (e: IllegalStateException) {
                        val message = Message()
                        message.what = MESSAGE_CODE_ERROR
                        message.arg1 = 1
                        mainHandler.sendMessage(message)
                        resetPlayer()
                    }
                }
                true
            }
            MESSAGE_CODE_START -> {
                // START is ignored until PREPARE has finished, but since messages are handled in
                // order, play() right after prepare() still starts once preparation is done.
                if (isReady()) {
                    try {
                        mediaPlayer.start()
                        state = STATUS_PLAYING
                        // Starts the progress loop: CHECK_PROGRESS posts PROGRESS to main, and
                        // mainCallback posts CHECK_PROGRESS back.
                        playerHandler.sendEmptyMessage(MESSAGE_CODE_CHECK_PROGRESS)
                        if (muted) {
                            mediaPlayer.setVolume(0f, 0f)
                        } else {
                            mediaPlayer.setVolume(1f, 1f)
                        }
                    } catch (e: IllegalStateException) {
                        Logger.instance.logWarning(TAG, "Player IllegalStateException  ${e.message}")
                    }
                }
                true
            }
            MESSAGE_CODE_PAUSE -> {
                // Clearing both queues as well as the state change ends the progress loop from
                // either side.
                if (isPlaying()) {
                    mediaPlayer.pause()
                    state = STATUS_PAUSED
                    // stop check progress
                    playerHandler.removeMessages(MESSAGE_CODE_CHECK_PROGRESS)
                    mainHandler.removeMessages(MESSAGE_CODE_PROGRESS)
                }
                true
            }
            MESSAGE_CODE_CHECK_PROGRESS -> {
                // Once state leaves PLAYING this branch posts nothing, which is how the loop stops
                // after pause, completion or reset.
                if (isPlaying()) {
                    try {
                        val current = getCurrentPosition()
                        val total = getDuration()
                        val message = Message()
                        message.what = MESSAGE_CODE_PROGRESS
                        message.arg1 = current
                        message.arg2 = total
                        mainHandler.sendMessage(message)
                    } catch (e: IllegalStateException) {
                        val message = Message()
                        message.what = MESSAGE_CODE_ERROR
                        message.arg1 = 1
                        mainHandler.sendMessage(message)
                        resetPlayer()
                    }
                }
                true
            }
            MESSAGE_CODE_SEEK_TO -> {
                if (isReady() || isPlaying()) {
                    val msgObj = msg.obj
                    if (msgObj is Float) {
                        // The float is a fraction of the length: with a duration of 60000 ms, 0.25
                        // seeks to 15000 ms. Non-Float objects are ignored.
                        val position: Float = getDuration() * msgObj
                        try {
                            // SEEK_CLOSEST, which goes to the exact frame rather than a nearby
                            // sync frame, exists only from API 26; older devices use the int
                            // overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mediaPlayer.seekTo(
                                    position.toLong(),
                                    MediaPlayer.SEEK_CLOSEST
                                )
                            } else {
                                mediaPlayer.seekTo(position.toInt())
                            }
                        } catch (e: IllegalStateException) {
                            Logger.instance.logWarning(
                                TAG,
                                "Player IllegalStateException  ${e.message}"
                            )
                        }
                    }
                }
                false
            }
            MESSAGE_CODE_SET_SURFACE -> {
                try {
                    val msgObj = msg.obj
                    if (msgObj is Surface) {
                        mediaPlayer.setSurface(msgObj)
                        // Remembered so RESET can put the same surface on the new player.
                        currentSurface = msgObj
                    }
                } catch (e: Exception) {
                    Logger.instance.logWarning(
                        TAG,
                        "Player IllegalStateException  ${e.message}"
                    )
                    val message = Message()
                    message.what = MESSAGE_CODE_ERROR
                    // IOException maps to extra 0 and any other exception to 1, as in the other
                    // branches.
                    message.arg1 = if (e is IOException) 0 else 1
                    mainHandler.sendMessage(message)
                    resetPlayer()
                }
                false
            }
            MESSAGE_CODE_RESET -> {
                if (isPlaying()) {
                    mediaPlayer.pause()
                    state = STATUS_PAUSED
                }
                try {
                    // 调用 reset()，MediaPlayer 重置，恢复初始状态 StateIdle
                    // 有必要吗？reset之后，还要再重新setSource。
                    mediaPlayer.reset()
                    mediaPlayer.release()
                    mediaPlayer = MediaPlayer()
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    mediaPlayer.setScreenOnWhilePlaying(true)
                    mediaPlayer.setOnCompletionListener(this)
                    mediaPlayer.setOnErrorListener(this)
                    mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener)
                    mediaPlayer.setOnInfoListener(infoListener)
                    // A surface that has been destroyed since it was set is skipped rather than
                    // attached to the new player.
                    currentSurface?.takeIf { it.isValid }?.let { mediaPlayer.setSurface(it) }
                    state = STATUS_IDLE
                } catch (e: IllegalStateException) {
                    Logger.instance.logWarning(TAG, "Player IllegalStateException  ${e.message}")
                }
                false
            }
            MESSAGE_CODE_RELEASE -> {
                // onDestroy passes the player in obj; with no player attached, the current one is
                // released.
                val player = msg.obj as? MediaPlayer ?: mediaPlayer
                try {
                    // State is changed only when the released player is still the current one, so
                    // releasing an older instance leaves the state alone.
                    if (player === mediaPlayer && isPlaying()) {
                        player.pause()
                    }
                    // Released in every state.
                    player.release()
                    if (player === mediaPlayer) {
                        state = STATUS_IDLE
                    }
                } catch (e: IllegalStateException) {
                    Logger.instance.logWarning(TAG, "Player IllegalStateException  ${e.message}")
                }
                false
            }
            else -> false
        }
    }

    /**
     * Returns -1 outside the prepared, paused, completed and playing states, and when the player
     * throws.
     */
    private fun getCurrentPosition(): Int {
        return if (isReady() || isPlaying()) {
            try {
                mediaPlayer.currentPosition
            } catch (e: IllegalStateException) {
                Logger.instance.logInfo(TAG, "Player IllegalStateException:${e.message}")
                -1
            }
        } else {
            -1
        }
    }

    fun setProgressListener(progressListener: ClipIdFilter) {
        this.progressListener = progressListener
    }

    fun setOnPreparedListener(prepareListener: MediaPlayer.OnPreparedListener) {
        this.preparedListener = prepareListener
    }

    fun setOnVideoSizeChangedListener(sizeChangedListener: MediaPlayer.OnVideoSizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener
        // Needs onCreate to have run, since it touches mediaPlayer directly; the stored copy is
        // reattached on RESET.
        mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener)
    }

    fun setSurface(surface: Surface) {
        // Drops an unhandled earlier surface so only the newest one is applied.
        playerHandler.removeMessages(MESSAGE_CODE_SET_SURFACE)
        val message = Message()
        message.what = MESSAGE_CODE_SET_SURFACE
        message.obj = surface
        playerHandler.sendMessage(message)
    }

    fun setDataSource(uri: Uri) {
        this.uri = uri
        // Clears every queued command for the old source, including any pending surface, prepare,
        // start or seek, so they must be sent again after this.
        playerHandler.removeCallbacksAndMessages(null)
        playerHandler.sendEmptyMessage(MESSAGE_CODE_SET_SOURCE)
        // Removes progress reports from the old source still waiting on the main thread.
        mainHandler.removeMessages(MESSAGE_CODE_PROGRESS)
    }

    fun getDuration(): Int {
        return if (isReady() || isPlaying()) {
            try {
                mediaPlayer.duration
            } catch (e: IllegalStateException) {
                Logger.instance.logInfo(TAG, "Player IllegalStateException:${e.message}")
                -1
            }
        } else {
            -1
        }
    }

    /**
     * True once prepare has succeeded and playback is not running; START and SEEK_TO rely on it.
     */
    fun isReady(): Boolean =
        state == STATUS_PREPARED ||
                state == STATUS_PAUSED ||
                state == STATUS_COMPLETED

    fun isPlaying(): Boolean =
        state == STATUS_PLAYING

    /**
     * Both START and this CHECK_PROGRESS are queued; if START is ignored, the check does nothing
     * because state is not PLAYING.
     */
    fun play() {
        mainHandler.removeMessages(MESSAGE_CODE_PROGRESS)
        playerHandler.removeMessages(MESSAGE_CODE_START)
        playerHandler.sendEmptyMessage(MESSAGE_CODE_START)
        playerHandler.removeMessages(MESSAGE_CODE_CHECK_PROGRESS)
        playerHandler.sendEmptyMessage(MESSAGE_CODE_CHECK_PROGRESS)
    }

    fun pause() {
        playerHandler.removeMessages(MESSAGE_CODE_PAUSE)
        playerHandler.sendEmptyMessage(MESSAGE_CODE_PAUSE)
        playerHandler.removeMessages(MESSAGE_CODE_CHECK_PROGRESS)
        mainHandler.removeMessages(MESSAGE_CODE_PROGRESS)
    }

    /**
     * Marks the clip as completed, which still counts as ready, so play() restarts it; the
     * listener is called later on the main thread through mainHandler.
     */
    override fun onCompletion(player: MediaPlayer?) {
        state = STATUS_COMPLETED
        mainHandler.removeMessages(MESSAGE_CODE_PROGRESS)
        playerHandler.removeMessages(MESSAGE_CODE_CHECK_PROGRESS)
        mainHandler.removeMessages(MESSAGE_CODE_COMPLETION)
        mainHandler.sendEmptyMessage(MESSAGE_CODE_COMPLETION)
    }

    /**
     * Everything still queued is dropped, then only RELEASE is left; quitSafely lets that
     * already-queued message run before the thread's looper ends.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        playerHandler.removeCallbacksAndMessages(null)
        mainHandler.removeMessages(MESSAGE_CODE_PROGRESS)
        val message = Message()
        message.what = MESSAGE_CODE_RELEASE
        message.obj = mediaPlayer
        playerHandler.sendMessage(message)
        playerHandler.looper.quitSafely()
    }

    /**
     * Calls errorListener directly instead of going through mainHandler. Returning true marks the
     * error as handled, so MediaPlayer does not also call onCompletion.
     */
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (errorListener != null) {
            errorListener!!.onError(player, what, extra)
        }
        return true
    }

    /**
     * Used after any failure: pending commands are discarded so none runs against the broken
     * player before RESET rebuilds it.
     */
    private fun resetPlayer() {
        playerHandler.removeCallbacksAndMessages(null)
        playerHandler.sendEmptyMessage(MESSAGE_CODE_RESET)
    }

    /**
     * Only the latest pending prepare is kept.
     */
    fun prepare() {
        playerHandler.removeMessages(MESSAGE_CODE_PREPARE)
        playerHandler.sendEmptyMessage(MESSAGE_CODE_PREPARE)
    }

    /**
     * position is a fraction of the duration from 0 to 1; a newer seek replaces one not yet
     * handled.
     */
    fun seekTo(position: Float) {
        playerHandler.removeMessages(MESSAGE_CODE_SEEK_TO)
        val message: Message = Message()
        message.what = MESSAGE_CODE_SEEK_TO
        message.obj = position
        playerHandler.sendMessage(message)
    }

    /**
     * Only stores the flag; it is applied at the next SET_SOURCE.
     */
    fun setLooping(looping: Boolean) {
        this.looping = looping
    }


    fun updateLooping(looping:Boolean){
        this.looping = looping
        playerHandler.removeMessages(MESSAGE_CODE_SET_LOOPINGS)
        playerHandler.sendEmptyMessage(MESSAGE_CODE_SET_LOOPINGS)
    }

    /**
     * Runs on the caller's thread against the player directly when ready or playing; otherwise the
     * flag waits for START.
     */
    fun setMuted(muted: Boolean) {
        this.muted = muted
        if (isReady() || isPlaying()) {
            if (muted) {
                mediaPlayer.setVolume(0f, 0f)
            } else {
                mediaPlayer.setVolume(1f, 1f)
            }
        }
    }

    fun setOnCompletionListener(completionListener: MediaPlayer.OnCompletionListener) {
        this.completionListener = completionListener
    }

    fun setOnErrorListener(errorListener: MediaPlayer.OnErrorListener) {
        this.errorListener = errorListener
    }

    fun setOnInfoListener(infoListener: MediaPlayer.OnInfoListener) {
        this.infoListener = infoListener
        mediaPlayer.setOnInfoListener(infoListener)
    }

    companion object {
        private const val TAG = "PlayerController"
        private const val STATUS_IDLE = 1
        private const val STATUS_INITIALIZED = 2
        private const val STATUS_PREPARED = 3
        private const val STATUS_PLAYING = 4
        private const val STATUS_PAUSED = 5
        private const val STATUS_COMPLETED = 7
        private const val MESSAGE_CODE_ERROR = 18
        private const val MESSAGE_CODE_SET_SOURCE = 1
        private const val MESSAGE_CODE_PREPARE = 2
        private const val MESSAGE_CODE_START = 3
        private const val MESSAGE_CODE_PAUSE = 4
        private const val MESSAGE_CODE_CHECK_PROGRESS = 5
        private const val MESSAGE_CODE_RESET = 6
        private const val MESSAGE_CODE_SEEK_TO = 7
        private const val MESSAGE_CODE_SET_SURFACE = 8
        private const val MESSAGE_CODE_SET_LOOPINGS = 16
        private const val MESSAGE_CODE_RELEASE = 9
        private const val MESSAGE_CODE_COMPLETION = 19
        private const val MESSAGE_CODE_PREPARED = 17
        private const val MESSAGE_CODE_PROGRESS = 20

        /**
         * Held in the companion, so the controller and its context live as long as the process
         * unless replaced.
         */
        private var instance: PlayerController? = null

        /**
         * Synchronized so two threads calling at once cannot create two controllers; a later call
         * swaps in the new context but keeps the same player and listeners.
         */
        @Synchronized
        fun obtain(applicationContext: Context): PlayerController {
            if (instance == null) {
                instance = PlayerController(applicationContext)
            } else {
                instance!!.context = applicationContext
            }
            return instance!!
        }
    }
}
