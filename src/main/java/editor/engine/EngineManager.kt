/*
 * Holds one process-wide AVEngine for the editor and forwards playback, seeking, layering, export
 * and component creation to it. initEngine creates the engine once and registers this object as
 * its callback; release tears it down and clears the listeners, after which initEngine can build a
 * new one. Engine events reach onCallback and are re-posted to the main looper, where they go to
 * whichever frame, playing or composite listener is set when the posted runnable runs. The video
 * state is cached when the engine is created and backs canvasSize, ProjectData, config and the gif
 * size estimate. Most calls do nothing without an engine, but the create methods throw.
 */
package editor.engine

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.EngineCallback
import com.fenvaro.media.matrix.editor_v2.VideoState
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.ComponentRemovedCallback
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.media.matrix.editor_v2.callback.FrameUpdateCallback
import com.fenvaro.media.matrix.editor_v2.callback.PlayingCallback
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVEffect
import com.fenvaro.media.matrix.editor_v2.component.AVImage
import com.fenvaro.media.matrix.editor_v2.component.AVPag
import com.fenvaro.media.matrix.editor_v2.component.AVPagAnySection
import com.fenvaro.media.matrix.editor_v2.component.AVPagCompose
import com.fenvaro.media.matrix.editor_v2.component.AVPagSticker
import com.fenvaro.media.matrix.editor_v2.component.AVPip
import com.fenvaro.media.matrix.editor_v2.component.AVSticker
import com.fenvaro.media.matrix.editor_v2.component.AVTemplate
import com.fenvaro.media.matrix.editor_v2.component.AVTransition
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
import com.fenvaro.media.matrix.editor_v2.data.EffectType
import com.fenvaro.media.matrix.editor_v2.data.PagStickerInfo
import com.fenvaro.media.matrix.editor_v2.data.StickerInfo
import com.fenvaro.media.matrix.editor_v2.data.TransitionEffect
import util.BitmapCopier
import kotlin.math.roundToInt
import kotlin.math.roundToLong

object EngineManager : EngineCallback {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Null before initEngine and after release; every forwarding method uses a safe call, so calls
     * made then are silently skipped.
     */
    var engine: AVEngine? = null
    private var frameUpdateCallback: FrameUpdateCallback? = null
    private var playingCallback: PlayingCallback? = null
    /**
     * Set only by startComposite and kept after the export ends, until another export replaces it
     * or release clears it.
     */
    private var compositeCallback: CompositeCallback? = null
    /**
     * Taken once from the engine at creation, so a later initEngine on the same engine does not
     * refresh it.
     */
    private var cachedVideoState: VideoState? = null

    /** The project's canvas size in pixels (the editor sets it with its canvas). */
    var projectCanvasSize = android.util.Size(0, 0)

    /**
     * The size overlays (PiPs, animated stickers) are placed against: the size the engine renders
     * at, or before the preview has a size, the project's canvas size.
     */
    val canvasSize: android.util.Size
        get() {
            // Before initEngine, or after release, this reads the renderSize of a new
            // VideoState(-1L) built by getVideoState.
            val render = getVideoState().renderSize
            // Both sides must be positive: a render size of 1080x0 still falls back to
            // projectCanvasSize.
            return if (render.width > 0 && render.height > 0) render else projectCanvasSize
        }

    /** The project's data as the editor reads it: its canvas size. */
    class ProjectData internal constructor() {
        /**
         * Both properties read EngineManager.canvasSize on each access, so they follow render size
         * changes instead of holding a copy.
         */
        val canvasSize: android.util.Size get() = EngineManager.canvasSize
        val size: android.util.Size get() = EngineManager.canvasSize
    }

    /**
     * The one shared instance; config returns this same object.
     */
    val projectData = ProjectData()

    /** The engine's configuration as the editor reads it: its size (the canvas size). */
    val config: ProjectData get() = projectData

    val videoState: VideoState
        /**
         * The JvmName keeps this getter from clashing on the JVM with the getVideoState()
         * function, which has the same name and signature.
         */
        @JvmName("videoStateProperty") get() = getVideoState()

    /**
     * Safe to call again: a new engine is built only when none exists, so the cached video state
     * is set only then.
     */
    fun initEngine() {
        if (engine == null) {
            engine = AVEngine().also {
                cachedVideoState = it.videoState
            }
        }
        // Registered on every call, including when the engine already existed.
        engine?.setCallback(this)
    }

    /**
     * Only resizes the engine's surface; projectCanvasSize is left unchanged.
     */
    fun setCanvasSize(width: Int, height: Int) {
        engine?.updateSurfaceSize(width, height)
    }

    /**
     * frameUpdateCallback is cleared first and engine is set to null, so onCallback drops any
     * later events. Runnables already posted still run, but find no listeners left.
     */
    fun release() {
        frameUpdateCallback = null
        playingCallback = null
        compositeCallback = null
        engine?.setCallback(null)
        engine?.releaseEngine()
        engine = null
        cachedVideoState = null
        // Reset so that a later engine does not fall back to the old project's canvas size.
        projectCanvasSize = android.util.Size(0, 0)
    }

    fun refresh() {
        engine?.refreshTransitions()
    }

    fun flush() {
        engine?.refreshTransitionVideos()
    }

    fun getVideoState(): VideoState {
        // Without a cached state a new VideoState is built on each call, so nothing written to it
        // is kept.
        return cachedVideoState ?: VideoState(-1L)
    }

    fun play() {
        engine?.startPlayback()
    }

    fun pause() {
        engine?.pausePlayback()
    }

    /**
     * Moves the playhead and leaves playback paused, where seekPreview uses the engine's plain
     * position seek.
     */
    fun seekTo(time: Long) {
        engine?.seekAndPause(time)
    }

    fun isPlaying(): Boolean {
        // Reads the engine's live state rather than cachedVideoState, and is false with no engine.
        return engine?.videoState?.isPlaying ?: false
    }

    fun seekPreview(time: Long) {
        engine?.seekToPosition(time)
    }

    fun bindSurface(surfaceView: SurfaceView, callback: SurfaceHolder.Callback2?) {
        engine?.bindSurfaceView(surfaceView, callback)
    }

    fun setLooping(loop: Boolean) {
        engine?.setLooping(loop)
    }

    fun setFrameUpdateCallback(frameUpdateCallback: FrameUpdateCallback) {
        this.frameUpdateCallback = frameUpdateCallback
    }

    fun setPlayingCallback(callback: PlayingCallback?) {
        this.playingCallback = callback
    }

    /**
     * The default -1 is passed to the engine unchanged.
     */
    fun addComponent(avComponent: AVComponent, cb: ComponentCallback? = null, index: Int = -1) {
        engine?.addComponent(avComponent, cb, index)
    }

    fun setComponentLayer(videoBaseComponent: VideoBaseComponent, index: Int) {
        engine?.moveVideoComponent(videoBaseComponent, index)
    }

    fun removeComponent(avComponent: AVComponent, cb: ComponentRemovedCallback? = null) {
        // The same false flag EngineBase passes when it swaps its data source.
        engine?.removeComponent(avComponent, cb, false)
    }

    /**
     * Each list is emptied by calling nativeRemoveFromEngine on every member and then clearing it,
     * so no ComponentRemovedCallback fires. Transitions, which createTransition builds from two
     * video components, go before the videos.
     */
    fun removeAllComponents() {
        engine?.let {
            for (audio in it.videoState.getAudios()) {
                audio.nativeRemoveFromEngine()
            }
            it.videoState.clearAudios()
            for (plugin in it.videoState.getEffects()) {
                plugin.nativeRemoveFromEngine()
            }
            it.videoState.clearEffects()
            for (component in it.videoState.getTransitions()) {
                component.nativeRemoveFromEngine()
            }
            it.videoState.clearTransitions()
            for (component in it.videoState.getVideos()) {
                component.nativeRemoveFromEngine()
            }
            it.videoState.clearVideos()
        }
    }

    fun render() {
        engine?.render()
    }

    fun startComposite(compositeParams: CompositeParams, compositeCallback: CompositeCallback) {
        // Stored before the engine call so that a start event posted during exportVideo() finds the listener
        // when it runs on the main thread.
        this.compositeCallback = compositeCallback
        engine?.exportVideo(compositeParams)
    }

    /**
     * Returns 0 until an engine has been created, since the cached state is only set then.
     */
    fun estimateCompositeSize(compositeParams: CompositeParams): Long {
        if (cachedVideoState != null) {
            // The check is case-sensitive, so a path ending in ".GIF" goes to the engine's own
            // estimate.
            if (compositeParams.compositePath.endsWith(".gif")) {
                // Example: getTotalDuration() = 5,000,000 at 30 fps gives 5.0 * 30 = 150 frames.
                val frameCount = (cachedVideoState!!.getTotalDuration() / 1000000.0 * compositeParams.compositeFrameRate).roundToInt()
                // With a 320x240 gif of 150 frames: 320 * 240 * 150 = 11,520,000, times 0.4 gives
                // 4,608,000, plus 768 gives 4,608,768.
                return (compositeParams.compositeSize.width.toLong() * compositeParams.compositeSize.height * frameCount * 0.4F + 768).roundToLong()
            }
            // Every other format asks the engine, and gives 0 if it has been released.
            return engine?.getCompositeVideoSize(compositeParams) ?: 0L
        }
        return 0
    }

    /**
     * Same engine call as pausePlayback and pause.
     */
    fun pauseEngine() {
        engine?.pausePlayback()
    }

    fun pausePlayback() {
        engine?.pausePlayback()
    }

    private fun notifyFrameUpdate() {
        frameUpdateCallback?.onFrameUpdate()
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

    private fun notifyCompositeStart() {
        compositeCallback?.onCompositeStart()
    }

    private fun notifyCompositeProgress(progress: Float) {
        // The float is truncated, not rounded: 42.9 reaches the listener as 42.
        compositeCallback?.onCompositeProgress(progress.toInt())
    }

    private fun notifyCompositeCompleted() {
        compositeCallback?.onCompositeCompleted()
    }

    private fun notifyCompositeError() {
        // The listener always gets the fixed text "error"; the engine's result value is not passed
        // on.
        compositeCallback?.onCompositeError("error")
    }

    private fun notifyCompositeCancel() {
        compositeCallback?.onCompositeCancel()
    }

    /**
     * May be called off the main thread; each known type is re-posted to the main looper, and any
     * other type is ignored. Only the progress event uses result.
     */
    override fun onCallback(type: Int, result: Float) {
        if (engine == null) return
        when (type) {
            MessageType.MSG_FRAME_UPDATE.ordinal -> {
                mainHandler.post { notifyFrameUpdate() }
            }

            MessageType.MSG_ON_PLAYING_START.ordinal -> {
                mainHandler.post { notifyPlayStart() }
            }

            MessageType.MSG_ON_PLAYING_PAUSE.ordinal -> {
                mainHandler.post { notifyPlayPaused() }
            }

            MessageType.MSG_ON_PLAYING_COMPLETE.ordinal -> {
                mainHandler.post { notifyPlayCompleted() }
            }

            MessageType.MSG_ON_COMPOSITE_START.ordinal -> {
                mainHandler.post { notifyCompositeStart() }
            }

            MessageType.MSG_ON_COMPOSITE_PROGRESS.ordinal -> {
                mainHandler.post { notifyCompositeProgress(result) }
            }

            MessageType.MSG_ON_COMPOSITE_COMPLETE.ordinal -> {
                mainHandler.post { notifyCompositeCompleted() }
            }

            MessageType.MSG_ON_COMPOSITE_ERROR.ordinal -> {
                mainHandler.post { notifyCompositeError() }
            }

            MessageType.MSG_ON_COMPOSITE_CANCEL.ordinal -> {
                mainHandler.post { notifyCompositeCancel() }
            }
        }
    }

    /**
     * The engine gets a copy of the bitmap, marked over its full size from the origin; the copy is
     * returned so the caller holds the very bitmap the engine was given. The copy is made even
     * when there is no engine.
     */
    fun addBitmapSticker(bitmap: Bitmap): Bitmap {
        val duplicatedBitmap = BitmapCopier.copy(bitmap)
        val bitmapSticker = StickerInfo(
            duplicatedBitmap,
            0,
            0,
            duplicatedBitmap.width,
            duplicatedBitmap.height,
            0f
        )
        engine?.enableMarkerFor(bitmapSticker)
        return duplicatedBitmap
    }

    /**
     * Create methods
     */
    fun createImage(path: String): AVImage {
        // Unlike the forwarding methods, every create method throws when initEngine has not run or
        // release has cleared the engine.
        return engine?.createImage(path) ?: throw IllegalStateException("Engine not init!!")
    }

    fun createVideo(path: String): AVVideo {
        return engine?.createVideo(path) ?: throw IllegalStateException("Engine not init!!")
    }

    fun createAudio(path: String): AVAudio {
        return engine?.createAudio(path) ?: throw IllegalStateException("Engine not init!!")
    }

    fun createPip(path: String): AVPip {
        return engine?.createPip(path) ?: throw IllegalStateException("Engine not init!!")
    }

    fun createSticker(stickerInfo: StickerInfo): AVSticker {
        return engine?.createSticker(stickerInfo) ?: throw IllegalStateException("Engine not init!!")
    }

    fun createPag(path: String): AVPag {
        return engine?.createPag(path) ?: throw IllegalStateException("Engine not init!!")
    }

    fun createPagCompose(
        commonPag: String, path1: String?, path2: String?, reverse1: Boolean, index: Int,
        num: Int
    ): AVPagCompose {
        // All six arguments go to the engine unchanged, in the same order.
        return engine?.createPagCompose(commonPag, path1, path2, reverse1, index, num)
            ?: throw IllegalStateException("Engine not init!!")
    }

    fun createPagSticker(pagPath: String, pagStickerInfo: PagStickerInfo): AVPagSticker {
        return engine?.createPagSticker(pagPath, pagStickerInfo) ?: throw IllegalStateException("Engine not init!!")
    }

    fun createPagSection(path: String): AVPagAnySection {
        return engine?.createPagAnySection(path) ?: throw IllegalStateException("Engine not init!!")
    }

    fun createEffect(effectType: EffectType, isVideo: Boolean):AVEffect {
        return engine?.createEffect(effectType, isVideo) ?: throw IllegalStateException("Engine not init!!")
    }

    /**
     * Both videos are handed to the engine as given; this method does not check that they are
     * already added.
     */
    fun createTransition(video1: VideoBaseComponent, video2: VideoBaseComponent, transitionEffect: TransitionEffect): AVTransition {
        return engine?.createTransition(video1, video2, transitionEffect) ?: throw IllegalStateException("Engine not init!!")
    }

    fun createTemplate(type: Int): AVTemplate {
        return engine?.createTemplate(type) ?: throw IllegalStateException("Engine not init!!")
    }

}
