/*
 * Wraps one native editing engine whose handle, created in init, is passed to every native call,
 * and keeps the timeline in a VideoState. Components are built with a reference to this engine.
 * addComponent asks native code to add a component and only records it in VideoState when
 * AddCallback hears of success. Removing, moving or inserting videos and transitions rebuilds
 * transition pairs, recomputes engine times and seeks to the current position. Surface lifecycle
 * events go to native code, and native callbacks go to the listener set by setCallback.
 */
package com.fenvaro.media.matrix.editor_v2

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.ComponentRemovedCallback
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import com.fenvaro.media.matrix.editor_v2.component.AVBlank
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
import java.lang.ref.WeakReference
import logging.Logger
import res.Drawables

class AVEngine : EngineCallback {
    /**
     * -1 means no engine; it is the failed result of createEngine and the value left by
     * releaseEngine.
     */
    var handle: Long = -1L
    private set

    val videoState: VideoState
    val isSeeking: Boolean get() = seeking
    /**
     * createEffect and the surface ratio methods read this, so they throw if called before
     * bindSurfaceView; get() returns null once the view is collected.
     */
    lateinit var mSurfaceView: WeakReference<SurfaceView>
    private var engineCallback: EngineCallback? = null
    /**
     * True only between startSeek and stopSeek; seekToPosition is ignored otherwise.
     */
    private var seeking: Boolean = false
    /**
     * Set only by updateSurfaceSize and reused by refreshSurfaceRatio.
     */
    private var surfaceSize = Size(0, 0)
    private val mainHandler = Handler(Looper.getMainLooper())
    init {
        Logger.instance.enabled = false
        // The native library must be loaded before createEngine can be called.
        System.loadLibrary("fenvaro-editor-v2")

        handle = createEngine()

        if (handle == -1L) {
            throw IllegalStateException("Can not create engine.")
        }
        // The callback is registered and VideoState built only after the handle is known to be
        // valid.
        setEngineCallback(handle, this)
        videoState = VideoState(handle)
    }

    fun bindSurfaceView(surfaceView: SurfaceView, surfaceCallback: SurfaceHolder.Callback2?) {
        mSurfaceView = WeakReference(surfaceView)

        // If the view has already been collected, no surface callback is registered.
        val surfaceHolder = mSurfaceView.get()?.holder ?: return
        surfaceHolder.addCallback(object : SurfaceHolder.Callback2 {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                // The render size is stored before the native engine learns of the new size.
                videoState.renderSize = Size(width, height)
                this@AVEngine.surfaceChanged(handle, width, height)
                Logger.instance.debug(TAG, "surfaceChanged: $width, $height")
                surfaceCallback?.surfaceChanged(holder, format, width, height)
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                this@AVEngine.surfaceCreated(handle, holder.surface)
                Logger.instance.debug(TAG, "surfaceCreated: ")
                surfaceCallback?.surfaceCreated(holder)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                this@AVEngine.surfaceDestroyed(handle)
                Logger.instance.debug(TAG, "surfaceDestroyed: ")
                surfaceCallback?.surfaceDestroyed(holder)
            }

            override fun surfaceRedrawNeeded(holder: SurfaceHolder) {
            }
        })
    }

    fun setCallback(engineCallback: EngineCallback?) {
        this.engineCallback = engineCallback
    }

    fun createVideo(path: String): AVVideo {
        return AVVideo(this, path)
    }

    fun createImage(path: String): AVImage {
        return AVImage(this, path)
    }

    fun createPip(path: String): AVPip {
        return AVPip(this, path)
    }

    fun createSticker(stickerInfo: StickerInfo): AVSticker {
        return AVSticker(this, stickerInfo)
    }

    fun getCompositeVideoSize(compositeParams: CompositeParams): Long {
        return getVideoSize(handle, compositeParams)
    }

    fun createTemplate(templateType: Int) : AVTemplate {
        return AVTemplate(this, templateType)
    }

    fun createAudio(path: String): AVAudio {
        return AVAudio(this, path)
    }

    fun createEffect(effectType: EffectType, onlyContent: Boolean): AVEffect {
        val effect = AVEffect(this, effectType, onlyContent)
        if (effectType == EffectType.EFFECT_OLD_PHOTO) {
            mSurfaceView.get()?.run {
                // Only the old photo effect gets a bitmap, decoded with the bound view's
                // resources; if the view is gone, the effect is returned without one.
                val bitmap = BitmapFactory.decodeResource(this.resources, Drawables.oldPhoto)!!
                effect.setImage(bitmap)
            }
        }
        return effect
    }

    fun createTransition(
        video1: VideoBaseComponent,
        video2: VideoBaseComponent,
        transitionEffect: TransitionEffect
    ): AVTransition {
        return AVTransition(this, video1, video2, transitionEffect)
    }

    /**
     * The default index -1 appends; AddCallback treats any index outside 0 to the current count
     * the same way.
     */
    fun addComponent(avComponent: AVComponent, componentCallback: ComponentCallback? = null, index: Int = -1) {
        avComponent.nativeAddToEngine(AddCallback(avComponent, index, this, componentCallback))
    }

    fun moveVideoComponent(avVideo: VideoBaseComponent, moveToIndex: Int): Boolean {
        val videos = videoState.videos
        if (videos.isEmpty()) {
            Logger.instance.warn(TAG, "moveVideoComponent: video list is empty")
            return false
        }
        val sourceIndex = videos.indexOf(avVideo)
        if (sourceIndex == -1) {
            Logger.instance.warn(TAG, "moveVideoComponent: video does not in list")
            return false
        }
        if (moveToIndex < 0 || moveToIndex >= videos.size || sourceIndex == moveToIndex) {
            Logger.instance.warn(TAG, "moveVideoComponent: moving to an error index")
            return false
        }
        // The moved video keeps its transition unless it goes to the last slot, where
        // refreshTransitionVideos removes the last video's transition anyway.
        val isTargetIndexBeforeLastOne = moveToIndex < videos.size - 1
        removeVideoComponent(avVideo, isTargetIndexBeforeLastOne)
        videoState.addVideo(avVideo, moveToIndex)
        refreshTransitionVideos()
        return true
    }

    /**
     * Lays videos end to end, pulling each one earlier by the length of the transition that leads
     * into it. For example, A with clip 5000 and B with clip 4000 behind a 1000 transition give A
     * 0 to 5000 and B 4000 to 8000. An AVVideo's length is divided by its average speed, so a clip
     * of 6000 at speed 2 lasts 3000.
     */
    fun updateEngineTimes() {
        val videos = videoState.videos
        val transitions = videoState.transitions

        var startTime = 0L
        for (video in videos) {
            var transitionDuration = 0L
            // The first transition whose second video is this one sets the overlap.
            for (transition in transitions) {
                transition as AVTransition
                Logger.instance.debug(TAG, "transition: v1=${transition.video1.path}, v2=${transition.video2.path}")
                if (video == transition.video2) {
                    transitionDuration = transition.transitionDuration
                    break
                }
            }
            // 用于扣除转场的重叠部分
            video.engineStartTime = startTime - transitionDuration
            if (video is AVVideo) {
                video.engineEndTime = (video.engineStartTime + video.clipDuration / video.speedAvgAllRange).toLong()
            } else {
                video.engineEndTime = video.engineStartTime + video.clipDuration
            }
            startTime = video.engineEndTime
        }
    }

    fun updateSurfaceSize(widthRatio: Int, heightRatio: Int) {
        mSurfaceView.get()?.let {
            // Only a CoSurfaceView can take a ratio; other views are left as they are.
            if (it is CoSurfaceView) {
                surfaceSize = Size(it.width, it.height)
                applySurfaceRatio(widthRatio, heightRatio)
            }
        }
    }

    fun applySurfaceRatio(widthRatio: Int, heightRatio: Int) {
        mSurfaceView.get()?.let {
            if (it is CoSurfaceView) {
                it.setRatio(widthRatio, heightRatio)
            }
        }
    }

    fun refreshSurfaceRatio() {
        // Passes the stored width and height as the ratio arguments.
        applySurfaceRatio(surfaceSize.width, surfaceSize.height)
    }

    /**
     * Points the transition found for each video at the video that now follows it. The last video
     * has no follower, so its transition is removed from native code and from VideoState. Times
     * and positions are then refreshed.
     */
    fun refreshTransitionVideos() {
        val videos = videoState.videos
        val videoCount = videos.size
        videos.forEachIndexed { index, item ->
            val video = item as VideoBaseComponent
            if (index < videoCount - 1) {
                videoState.findTransition(video)?.let { transition ->
                    val nextVideo = videos[index + 1] as VideoBaseComponent
                    transition.updateVideo(video, nextVideo)
                }
            } else {
                videoState.findTransition(video)?.let {
                    it.nativeRemoveFromEngine()
                    videoState.removeTransition(it)
                }
            }
        }
        refreshTransitions()
    }

    /**
     * Times must be recomputed before transitions update their positions. The seek redraws the
     * current position with the new layout.
     */
    fun refreshTransitions() {
        updateEngineTimes()
        videoState.getComponents(AVComponent.AVComponentType.COMPONENT_TRANSITION).forEach {
            if (it is AVTransition) {
                it.updatePosition()
            }
        }
        seekAndPause(videoState.currentPosition)
    }

    fun exportVideo(compositeParams: CompositeParams) {
        export(handle, compositeParams)
    }

    /**
     * Brackets the seek so seekTo runs while seeking is true; playback is left paused.
     */
    fun seekAndPause(position: Long) {
        startSeek()
        seekTo(handle, position)
        stopSeek()
    }

    fun startSeek() {
        seeking = true
        seekStart(handle)
    }

    fun stopSeek() {
        seekStop(handle)
        seeking = false
    }

    /**
     * Used between startSeek and stopSeek, for example while dragging, and does nothing outside
     * them.
     */
    fun seekToPosition(position: Long) {
        if (seeking) {
            seekTo(handle, position)
        }
    }

    /**
     * Native removal happens first, then the component leaves the matching VideoState list.
     * Video-like components and transitions also rebuild transition pairs. Any other type is
     * treated as an effect. keepTransition applies only to video-like components.
     */
    fun removeComponent(avComponent: AVComponent, componentRemovedCallback: ComponentRemovedCallback? = null, keepTransition: Boolean = false) {
        avComponent.nativeRemoveFromEngine()
        when (avComponent) {
            is AVAudio -> {
                videoState.removeAudio(avComponent)
            }
            is AVTransition -> {
                videoState.removeTransition(avComponent)
                refreshTransitionVideos()
            }
            is AVVideo, is AVImage, is AVPagAnySection, is AVBlank -> {
                removeVideoComponent(avComponent as VideoBaseComponent, keepTransition)
                refreshTransitionVideos()
            }
            else -> {
                videoState.removeEffect(avComponent)
            }

        }
        // The callback is posted to the main thread after the state changes above.
        mainHandler.post {
            componentRemovedCallback?.onRemoved()
        }
    }

    fun updateWidgetsVisible(visible: Boolean) {
        setWidgetsVisible(handle, visible)
    }

    /**
     * With keepTransition false, the video's transition is removed from native code and from
     * VideoState together with the video.
     */
    private fun removeVideoComponent(video: VideoBaseComponent, keepTransition: Boolean) {
        if (!keepTransition) {
            videoState.findTransition(video)?.let {
                it.nativeRemoveFromEngine()
                videoState.removeTransition(it)
            }
        }
        videoState.removeVideo(video)
    }

    fun startPlayback() {
        start(handle)
    }

    fun pausePlayback() {
        pause(handle)
    }

    fun cancelExporting() {
        cancelExport(handle)
    }

    fun enableMarkerFor(stickerInfo: StickerInfo) {
        // A new sticker is created on every call and only its native handle is passed on.
        val sticker = createSticker(stickerInfo)
        enableMarker(handle, sticker.mHandle)
    }

    fun disableMarkers() {
        disableMarker(handle)
    }

    fun createPag(path: String): AVPag {
        return AVPag(this, path)
    }

    fun createPagCompose(
        commonPag: String,
        horizontalPag: String?,
        verticalPag: String?,
        onlyContent: Boolean,
        scaleMode: Int,
        blendMode: Int
    ): AVPagCompose {
        return AVPagCompose(this, commonPag, horizontalPag, verticalPag, onlyContent, scaleMode, blendMode)
    }

    fun createPagAnySection(path: String): AVPagAnySection {
        return AVPagAnySection(this, path)
    }

    fun createPagSticker(pagPath: String, pagStickerInfo: PagStickerInfo): AVPagSticker {
        val pagSticker = AVPagSticker(this, pagPath)
        pagSticker.updateLocationInfo(pagStickerInfo, false)
        return pagSticker
    }

    /** Plays from the start again when the end is reached. */
    fun setLooping(loop: Boolean) {
        setLoop(handle, loop)
    }

    /** Draws the frame at the current position again. */
    fun render() {
        render(handle)
    }

    private external fun setLoop(engineHandle: Long, loop: Boolean)

    private external fun render(engineHandle: Long)

    private external fun cancelExport(engineHandle: Long)

    private external fun seekStart(engineHandle: Long)

    private external fun seekStop(engineHandle: Long)

    private external fun pause(engineHandle: Long)

    private external fun start(engineHandle: Long)

    private external fun enableMarker(engineHandle: Long, sticker: Long)

    private external fun disableMarker(engineHandle: Long)

    private external fun export(engineHandle: Long, compositeParams: CompositeParams)

    private external fun seekTo(engineHandle: Long, position: Long)

    private external fun setWidgetsVisible(engineHandle: Long, visible: Boolean)

    private external fun getVideoSize(engineHandle: Long, compositeParams: CompositeParams): Long

    private external fun surfaceChanged(engineHandle: Long, width: Int, height: Int)

    private external fun surfaceCreated(engineHandle: Long, surface: Surface)

    private external fun surfaceDestroyed(engineHandle: Long)

    private external fun release(engineHandle: Long)

    private external fun setEngineCallback(engineHandle: Long, callback: EngineCallback)

    private external fun createEngine(): Long

    fun releaseEngine() {
        release(handle)
        // Later calls still pass this -1 handle to native code.
        handle = -1
    }

    override fun onCallback(msgType: Int, floatArg: Float) {
        // Messages are dropped while no callback is set.
        engineCallback?.onCallback(msgType, floatArg)
    }

    /**
     * Records the component in VideoState only once native code reports success, at the index
     * given to addComponent. An index from 0 to the current count inserts there, and anything else
     * appends. For example, with 3 audios an index of 3 inserts at 3, while 5 or -1 appends.
     * Failure only forwards to the caller's callback.
     */
    private class AddCallback(private val component: AVComponent, private val index: Int, private val engine: AVEngine, private val callback: ComponentCallback?) : ComponentCallback {
        override fun onAddFailed() {
            callback?.onAddFailed()
        }

        override fun onAddSuccess() {
            if (component is AVAudio) {
                // Test whether index is available.
                if (index < 0 || index > engine.videoState.getAudioCount()) {
                    engine.videoState.addAudio(component)
                } else {
                    engine.videoState.addAudio(component, index)
                }
            } else if (component is AVTransition) {
                // Test whether index is available.
                if (index < 0 || index > engine.videoState.getTransitionCount()) {
                    engine.videoState.addTransition(component)
                } else {
                    engine.videoState.addTransition(component, index)
                }
                // Each new transition rebuilds transition pairs, times and positions.
                engine.refreshTransitionVideos()
            } else if (component is AVVideo || component is AVImage || component is AVPagAnySection || component is AVBlank) {
                // Test whether index is available.
                if (index < 0 || index > engine.videoState.getVideoCount()) {
                    // An appended video does not trigger a transition refresh; only an indexed
                    // insert does.
                    engine.videoState.addVideo(component)
                } else {
                    engine.videoState.addVideo(component, index)
                    engine.refreshTransitionVideos()
                }
            } else {
                // Test whether index is available.
                if (index < 0 || index > engine.videoState.getEffectCount()) {
                    engine.videoState.addEffect(component)
                } else {
                    engine.videoState.addEffect(component, index)
                }
            }
            // The caller hears of success only after VideoState and the transition refresh are
            // updated.
            callback?.onAddSuccess()
        }
    }

    companion object {
        private const val TAG = "AVEngine"
    }

}
