package editor.engine

import android.os.Handler
import android.os.Looper
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.EngineCallback
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.callback.PlayingCallback
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.data.BGType

/**
 * Each instance builds its own AVEngine in init, with the relay attached, independent of
 * EngineManager.
 */
abstract class EngineBase {

    /**
     * Inner class, so it reads the outer instance's current listeners when each posted runnable
     * runs. Composite messages are ignored, and there is no engine-null check, unlike
     * EngineManager.
     */
    private inner class MainThreadCallback : EngineCallback {
        override fun onCallback(type: Int, result: Float) {
            when (type) {

                MessageType.MSG_FRAME_UPDATE.ordinal -> {
                    // Callback on UI thread for UI updates
                    mainHandler.post { notifyFrameUpdate() }
                }

                MessageType.MSG_ON_PLAYING_START.ordinal -> {
                    // Callback on UI thread for UI updates
                    mainHandler.post { notifyPlayStart() }
                }

                MessageType.MSG_ON_PLAYING_PAUSE.ordinal -> {
                    // Callback on UI thread for UI updates
                    mainHandler.post { notifyPlayPaused() }
                }

                MessageType.MSG_ON_PLAYING_COMPLETE.ordinal -> {
                    // Callback on UI thread for UI updates
                    mainHandler.post { notifyPlayCompleted() }
                }
            }
        }

        private fun notifyFrameUpdate() {
            frameCallback?.onFrameUpdate()
        }

        private fun notifyPlayStart() {
            playingCallback?.onPlayStart()
        }

        private fun notifyPlayPaused() {
            playingCallback?.onPlayPaused()
        }

        private fun notifyPlayCompleted() {
            playingCallback?.onPlayCompleted()
        }

    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val callbackRelay = MainThreadCallback()

    private var frameCallback: FrameUpdateCallback? = null
    private var playingCallback: PlayingCallback? = null

    var engine: AVEngine? = null
    var currentComponent: AVComponent? = null

    init {
        engine = AVEngine().also {
            it.setCallback(callbackRelay)
        }
    }

    /**
     * Both report -1 when there is no engine. As their one reader (the video range page) takes
     * them, duration is the playhead and currentPosition the length of what is loaded.
     */
    val duration: Long
        get() = engine?.videoState?.getCurrentPosition() ?: -1L

    val currentPosition: Long
        get() = engine?.videoState?.getTotalDuration() ?: -1L

    fun seekTo(time: Long) {
        engine?.seekAndPause(time)
    }

    val isPlaying: Boolean
        get() = engine?.videoState?.isPlaying ?: false

    /** True while a seek is under way; the range page's play button waits for its end. */
    val isEngineReady: Boolean
        get() = engine?.isSeeking ?: false

    fun reset() {
        engine?.pausePlayback()
    }

    /**
     * After this, every call is a no-op and nothing recreates the engine, so the instance cannot
     * be reused.
     */
    fun release() {
        engine?.setCallback(null)
        engine?.releaseEngine()
        engine = null
    }

    /** Plays on from the playhead (the range page calls it after a seek to play the range again). */
    fun refresh() {
        engine?.startPlayback()
    }

    fun play() {
        engine?.startPlayback()
    }

    fun pause() {
        engine?.pausePlayback()
    }

    fun setPosition(time: Long) {
        engine?.seekToPosition(time)
    }

    /**
     * action runs only for a non-null component, after that component has been passed to the
     * engine.
     */
    fun setDataSource(path: String, action: (AVComponent) -> Unit = { }, cb: ComponentCallback? = null) {
        // Remove the previously loaded component before loading the new one
        currentComponent?.let { component ->
            engine?.let { avEngine ->
                avEngine.removeComponent(component, null, false)
            }
        }

        val component = createComponent(path)
        // Replaced even when createComponent returns null, so a failed load leaves nothing to
        // remove on the next call.
        currentComponent = component
        // The cast throws ClassCastException if a subclass returns anything other than AVVideo.
        if(component != null) {
            (component as AVVideo).setBackground(BGType.NONE)
            engine?.let { avEngine ->
                avEngine.addComponent(component, cb)
            }
            action.invoke(component)
        }
    }

    abstract fun createComponent(path: String): AVComponent?

    fun setFrameUpdateCallback(callback: FrameUpdateCallback?) {
        this.frameCallback = callback
    }

    fun setPlayingCallback(callback: PlayingCallback?) {
        this.playingCallback = callback
    }

}
