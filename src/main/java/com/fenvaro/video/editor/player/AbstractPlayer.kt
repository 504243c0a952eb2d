/*
 * Base for players that adds audio focus handling, a volume boost through LoudnessEnhancer and a
 * repeating position tick. Subclasses must call initAudio first; until then audioManager is null
 * and focus requests do nothing. play and pause start and stop a main-looper message loop that
 * calls onPositionUpdate every tickIntervalMillis. Focus changes launch pauseSuspend or
 * requestFocusSuspend on a single-thread dispatcher, the same one summitAsync uses, so that work
 * runs in launch order. The lock-guarded flags let a transient focus loss keep the focus request
 * registered so a later gain can resume.
 */
package com.fenvaro.video.editor.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.audiofx.LoudnessEnhancer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.fenvaro.covideoeditor.common.util.utils.LogUtils

import java.lang.ref.WeakReference

import kotlin.math.log10

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.SupervisorJob

/**
 *
 * @ClassName:      AbstractPlayer
 * @Description:    Abstract player implementation providing audio focus handling, playback timer and extension points.
 */
abstract class AbstractPlayer : PlayerControl,
    AudioManager.OnAudioFocusChangeListener {

    /**
     * Gates rescheduleTick; the tick loop posts again only while this is true.
     */
    private var active = false
    protected var audioManager: AudioManager? = null
    protected var focusRequest: AudioFocusRequest? = null
    /**
     * This class only ever clears it; together with transientLoss it decides whether a focus gain
     * re-requests focus.
     */
    protected var pausedByFocus = false
    /**
     * True after a transient loss, so pauseSuspend keeps focus instead of abandoning it.
     */
    private var transientLoss: Boolean = false
    protected  var loudnessEnhancer: LoudnessEnhancer? = null

    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main)
    protected val callbacks = ArrayList<PlayerControl.PlayerCallback>()
    /**
     * One named thread, so every launched task runs in submission order.
     */
    private val dispatcher = newSingleThreadContext(
        "co_app_player")
    /**
     * Lazy, so the main-looper handler is created on first use, in initAudio or on the first tick.
     */
    private val handlerLazy = lazy { PositionHandler(this) }
    private val handler: PositionHandler by handlerLazy
    private val attributesLazy = lazy { createAudioAttributes() }
    protected val audioAttributes: AudioAttributes by attributesLazy

    /**
     * Guards the focus flags, which are written from the focus callback and read on the dispatcher
     * thread.
     */
    private val lock = Any()

    override suspend fun stopSuspend() {
        abandonAudioFocus()
    }
    override suspend fun releaseSuspend() {
        // Focus is abandoned before the request and manager are nulled, because abandoning needs
        // both.
        abandonAudioFocus()
        focusRequest = null
        audioManager = null
        releaseLoudnessEnhancer()
        callbacks.clear()
        dispatcher.close()
    }
    override suspend fun requestFocusSuspend() {
        requestAudioFocus()
    }
    /**
     * Runs the subclass waits in order: ready, then the seek to position, then completion.
     */
    override suspend fun seekTo(position: Long) {
        awaitReady()
        awaitSeekComplete(position)
        awaitCompletion()
    }
    /**
     * Does nothing without an enhancer. Above 1 the volume becomes a gain boost: 2.0 gives
     * 20·log10(2) ≈ 6.02 dB, which is 602 millibels. At 1 or below the enhancer is disabled with
     * zero gain.
     */
    override suspend fun setVolume(volume: Float) {
        loudnessEnhancer?.let {
            LogUtils.error("AbstractPlayer", "volume $volume")
            if (volume > 1f) {
                val mb = volumeToMillibels(volume)
                LogUtils.error("AbstractPlayer", "mb $mb")
                it.setTargetGain(mb)
                it.setEnabled(true)
            } else {
                it.setEnabled(false)
                it.setTargetGain(0)
            }
        }
    }

    open suspend fun pauseSuspend() {
        // On a transient loss, focus stays requested so the system can return it with a gain;
        // otherwise it is abandoned.
        if (!synchronized(lock) { transientLoss }) {
            abandonAudioFocus()
        }
    }

    protected abstract fun onPositionUpdate()
    protected abstract val tickIntervalMillis: Long

    protected fun play() {
        // Set before scheduling, because rescheduleTick posts nothing while inactive.
        active = true
        rescheduleTick()
    }

    protected fun pause() {
        // Scheduled while still active, so one pending tick fires once more; then tick sees active
        // false and stops the loop.
        rescheduleTick()
        active = false
    }

    /**
     * T is cast unchecked from this, so it must match the runtime class or invoking the block
     * throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun <T : AbstractPlayer> summitAsync(run: suspend T.() -> Unit) {
        scope.launch(dispatcher) {
            run.invoke(this@AbstractPlayer as T)
        }
    }

    /**
     * Holds the player weakly so queued messages do not keep it alive; only message 0 is handled.
     */
    private class PositionHandler(player: AbstractPlayer) : Handler(
        Looper.getMainLooper()) {
        private val playerRef = WeakReference(player)
        override fun handleMessage(msg: Message) {
            val player = playerRef.get() ?: return
            if (msg.what == 0) {
                player.onPositionUpdate()
                tick(player)
            }
        }
    }

    private fun rescheduleTick() {
        if (active) {
            // Removing the pending message first keeps at most one tick queued.
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, tickIntervalMillis)
        }
    }

    private companion object {
        private fun tick(player: AbstractPlayer) {
            player.rescheduleTick()
        }

        private fun createAudioAttributes(): AudioAttributes {
            return AudioAttributes.Builder().setUsage(
                AudioAttributes.USAGE_MEDIA)
                .setContentType(
                    AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        }
    }

    private fun volumeToMillibels(volume: Float): Int {
        // 1.0 maps to 0; called only for volumes above 1, so the result is positive.
        val dB = 20 * log10(volume.toDouble())
        return (dB * 100).toInt()
    }

    protected open fun createLoudnessEnhancer(audioSessionId: Int) {
        // Releases any previous enhancer so only one is attached at a time.
        releaseLoudnessEnhancer()
        loudnessEnhancer = LoudnessEnhancer(audioSessionId)
    }

    private fun releaseLoudnessEnhancer() {
        loudnessEnhancer?.apply {
            setEnabled(false)
            release()
        }
        loudnessEnhancer = null
    }

    protected fun requestAudioFocus() {
        // No effect before initAudio. On O and later it needs focusRequest; older versions pass
        // this listener directly. The request result is ignored.
        audioManager?.let { am ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequest?.let { am.requestAudioFocus(it) }
            } else {
                am.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN,
                )
            }
        }
    }

    protected fun abandonAudioFocus() {
        audioManager?.let { am ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequest?.let { am.abandonAudioFocusRequest(it) }
            } else {
                @Suppress("DEPRECATION") am.abandonAudioFocus(this)
            }
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // Both loss kinds pause on the dispatcher and differ only in transientLoss; other focus
        // values, such as ducking, are ignored.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                synchronized(lock) {
                    transientLoss = true
                    pausedByFocus = false
                }

                scope.launch(
                    dispatcher) {
                    pauseSuspend()
                }
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                synchronized(lock) {
                    transientLoss = false
                    pausedByFocus = false
                }

                scope.launch(
                    dispatcher) {
                    pauseSuspend()
                }
            }

            AudioManager.AUDIOFOCUS_GAIN -> {
                // Acts only after a handled loss, then re-requests focus on the dispatcher.
                if (pausedByFocus || transientLoss) {
                    synchronized(lock) {
                        pausedByFocus = false
                        transientLoss = false
                    }

                    scope.launch(
                        dispatcher) {
                        requestFocusSuspend()
                    }
                }
            }
        }
    }

    protected fun initAudio(context: Context) {
        audioManager = context.getSystemService(
            Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Delayed focus gain is accepted, and focus callbacks are delivered on the main-looper
            // handler.
            focusRequest = AudioFocusRequest.Builder(
                AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(
                audioAttributes).setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(this, handler)
                .build()
        }
    }
}
