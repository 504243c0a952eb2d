/*
 * Drives a player's audio focus, volume boost and a repeating tick on the main thread, leaving the
 * actual playback to subclasses. initAudioManager sets up the focus request; requestFocus, pause,
 * stop and prepare then take or give back focus. Focus callbacks pause on loss and call reset to
 * take focus back on gain. startTicking and stopTicking run a loop on a Handler: each message
 * calls onTick and then posts the next message after getTickInterval. setVolume maps gains above 1
 * onto the LoudnessEnhancer, which callers assign.
 */
package com.fenvaro.videotoolbase.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.audiofx.LoudnessEnhancer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.fenvaro.audiotool.commonlib.utils.Logger
import java.lang.ref.WeakReference
import kotlin.math.log10
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

abstract class AudioFocusPlayer : PlayerController, AudioManager.OnAudioFocusChangeListener {

    companion object {
        /**
         * SupervisorJob keeps one failed launch from cancelling the others; this scope is shared
         * by every instance.
         */
        private val scope =
            CoroutineScope(SupervisorJob() + Dispatchers.Main)

        @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
        private val editorDispatcher = newSingleThreadContext("co_app_editor")

        private fun createHandler(player: AudioFocusPlayer) =
            PlayerHandler(player)

        private fun onHandlerTick(player: AudioFocusPlayer) {
            player.scheduleTick()
        }

        private fun createAudioAttributes() =
            AudioAttributes.Builder().apply {
                setUsage(AudioAttributes.USAGE_MEDIA)
                setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            }.build()


        /**
         * The editor dispatcher replaces Main from the scope, so run executes off the main thread.
         */
        fun launch(run: suspend () -> Unit) {
            scope.launch(editorDispatcher) {
                run()
            }
        }
    }

    /** Runs [run] on the player's own thread (see [launch]). */
    fun runOnMainThread(run: suspend () -> Unit) = launch(run)

    /** The audio player's name for [runOnMainThread]. */
    fun launchBlock(run: suspend () -> Unit) = launch(run)

    var running = false
    private var audioManager: AudioManager? = null
    private var focusRequest: AudioFocusRequest? = null
    private var resumeOnGain = false
    /**
     * Set on a transient loss so the next gain takes focus back through reset.
     */
    private var transientLoss = false
    var loudnessEnhancer: LoudnessEnhancer? = null

    /**
     * Posts to the main looper; on API 26+ focus callbacks also arrive through it.
     */
    private val handler by lazy { createHandler(this) }
    private val audioAttributes by lazy(::createAudioAttributes)

    private val lock = Any()
    /**
     * Must run before requestFocus or abandonFocus, which do nothing while audioManager is null.
     */
    fun initAudioManager(context: Context) {
        audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).apply {
                    setAudioAttributes(audioAttributes)
                    setAcceptsDelayedFocusGain(true)
                    setOnAudioFocusChangeListener(this@AudioFocusPlayer, handler)
                }.build()
        }
    }

    fun releaseLoudnessEnhancer() {
        loudnessEnhancer?.let {
            it.enabled = false
            it.release()
        }
        loudnessEnhancer = null
    }

    fun requestFocus() {
        audioManager?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequest?.let { it1 -> it.requestAudioFocus(it1) }
            } else {
                it.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
            }
        }
    }

    /**
     * running must be true first, because scheduleTick does nothing otherwise.
     */
    fun startTicking() {
        running = true
        scheduleTick()
    }

    /**
     * Posts one last tick before clearing running, so onTick fires once more after the interval
     * and then the loop stops.
     */
    fun stopTicking() {
        scheduleTick()
        running = false
    }

    /**
     * Removing what 0 first keeps at most one tick pending, so repeated calls restart the interval
     * rather than stacking ticks.
     */
    private fun scheduleTick() {
        if (running) {
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, getTickInterval())
        }
    }

    // Converts an amplitude ratio into the millibel gain used by LoudnessEnhancer.
    private fun toMillibels(amplitudeRatio: Float): Int {
        // Example: ratio 2.0 gives log10 0.30103, then 6.02 dB, then 602 mB after truncation; a
        // ratio of 1 gives 0.
        return (20 * log10(amplitudeRatio.toDouble()) * 100).toInt()
    }

    /**
     * Focus is abandoned before audioManager and focusRequest are cleared, since abandonFocus
     * needs both; initAudioManager must run again afterwards.
     */
    override fun prepare() {
        abandonFocus()
        focusRequest = null
        audioManager = null
        releaseLoudnessEnhancer()
    }

    override fun setFlags(flag1: Boolean, flag2: Boolean) {
    }

    override fun setSpeed(speed: Float) {
    }

    override fun reset() {
        requestFocus()
    }

    /**
     * A gain only re-requests focus after a recorded loss. Any other change, such as a loss that
     * can duck, is ignored.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (resumeOnGain || transientLoss) {
                    synchronized(lock) {
                        resumeOnGain = false
                        transientLoss = false
                    }
                    reset()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                synchronized(lock) {
                    transientLoss = false
                    resumeOnGain = false
                }
                pause()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                synchronized(lock) {
                    transientLoss = true
                    resumeOnGain = false
                }
                pause()
            }
        }
    }

    override fun setRepeatMode(repeatMode: Int) {
    }

    override fun pause() {
        if (!synchronized(lock) { transientLoss }) {
            abandonFocus()
        }
    }

    /**
     * Only volumes above 1 are boosted, for example 1.5 gives 352 mB; at 1 or below the effect is
     * turned off with zero gain. Nothing happens while loudnessEnhancer is null.
     */
    override fun setVolume(volume: Float) {
        loudnessEnhancer?.apply {
            Logger.log("VideoEditorFragment","volume $volume")
            if (volume > 1.0f) {
                val mb = toMillibels(volume)
                Logger.log("VideoEditorFragment","mb $mb")
                setTargetGain(mb)
                enabled = true
            } else {
                enabled = false
                setTargetGain(0)
            }
        }
    }

    override fun stop() {
        abandonFocus()
    }

    private fun abandonFocus() {
        audioManager?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequest?.let { it1 -> it.abandonAudioFocusRequest(it1) }
            } else {
                it.abandonAudioFocus(this)
            }
        }
    }

    abstract fun onTick()

    abstract fun getTickInterval(): Long

    /**
     * Holds the player weakly so pending messages don't keep it alive; once it is collected, ticks
     * are dropped and the loop ends.
     */
    class PlayerHandler(player: AudioFocusPlayer) : Handler(Looper.getMainLooper()) {
        private val playerRef: WeakReference<AudioFocusPlayer> = WeakReference(player)

        override fun handleMessage(msg: Message) {
            playerRef.get()?.let {
                if (msg.what == 0) {
                    it.onTick()
                    // Re-posts the next tick only while running is still true.
                    onHandlerTick(it)
                }
            }
        }
    }
}
