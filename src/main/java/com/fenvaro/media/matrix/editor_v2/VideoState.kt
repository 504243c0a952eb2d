/*
 * Holds the lists of video, transition, audio and effect components for one native engine, plus
 * the size the engine renders at, and reads playback duration, position and status from native
 * code through the engine handle. Every list access goes through a synchronized block, and the add
 * and remove methods also lock the instance itself. When the handle is -1, the duration and
 * position reads return 0 and the status read returns RELEASE, all without calling native code.
 * Transition lookup goes through getComponents, which filters or copies depending on the requested
 * component type.
 */
package com.fenvaro.media.matrix.editor_v2

import android.util.Size
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.AVTransition
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.VideoStatus

/**
 * An engineHandle of -1 means there is no native engine, and every native query below is skipped
 * in that case.
 */
class VideoState(private val engineHandle: Long) {
    private val videoComponents = mutableListOf<AVComponent>()
    private val transitionComponents = mutableListOf<AVComponent>()
    private val audioComponents = mutableListOf<AVComponent>()
    private val effectComponents = mutableListOf<AVComponent>()

    /**
     * 视频合成后的分辨率
     */
    var renderSize = Size(0, 0)

    /** The size the engine renders at (the preview surface), which overlays are placed against. */
    val size: Size get() = renderSize

    fun getVideos(): MutableList<AVComponent> {
        // All four lists come from mutableListOf, so their javaClass is the same class object and
        // every such block in this class shares one monitor. The live list is returned, so the
        // lock covers only the return itself and not the caller's later use.
        synchronized(videoComponents.javaClass) {
            return videoComponents
        }
    }

    fun getTransitions(): MutableList<AVComponent> {
        synchronized(transitionComponents.javaClass) {
            return transitionComponents
        }
    }

    fun getVideoCount(): Int {
        synchronized(videoComponents.javaClass) {
            return videoComponents.size
        }
    }

    fun getTransitionCount(): Int {
        synchronized(transitionComponents.javaClass) {
            return transitionComponents.size
        }
    }

    fun getAudioCount(): Int {
        synchronized(audioComponents.javaClass) {
            return audioComponents.size
        }
    }

    fun getAudios(): MutableList<AVComponent> {
        synchronized(audioComponents.javaClass) {
            return audioComponents
        }
    }

    fun getEffectCount(): Int {
        synchronized(effectComponents.javaClass) {
            return effectComponents.size
        }
    }

    fun getEffects(): MutableList<AVComponent> {
        synchronized(effectComponents.javaClass) {
            return effectComponents
        }
    }

    /**
     * This takes the VideoState monitor and then the shared list-class monitor. An index of 0 or
     * more inserts at that position, and ArrayList throws if the index is larger than the current
     * size. A negative index, including the default -1, appends.
     */
    @Synchronized
    fun addVideo(avComponent: AVComponent, index: Int = -1) {
        synchronized(videoComponents.javaClass) {
            if (index >= 0)//设置在指定位置
                videoComponents.add(index, avComponent)
            else
                videoComponents.add(avComponent)
        }
    }

    /**
     * Only the first element equal to avComponent is removed. Nothing happens if it is absent.
     */
    @Synchronized
    fun removeVideo(avComponent: AVComponent) {
        synchronized(videoComponents.javaClass) { videoComponents.remove(avComponent) }
    }

    /**
     * Unlike add and remove, this takes only the shared list-class lock and not the instance lock.
     */
    fun clearVideos() {
        synchronized(videoComponents.javaClass) { videoComponents.clear() }
    }

    @Synchronized
    fun addTransition(avComponent: AVComponent, index: Int = -1) {
        synchronized(transitionComponents.javaClass) {
            if (index >= 0)//设置在指定位置
                transitionComponents.add(index, avComponent)
            else
                transitionComponents.add(avComponent)
        }
    }

    @Synchronized
    fun removeTransition(avComponent: AVComponent) {
        synchronized(transitionComponents.javaClass) { transitionComponents.remove(avComponent) }
    }

    fun clearTransitions() {
        synchronized(transitionComponents.javaClass) { transitionComponents.clear() }
    }

    @Synchronized
    fun addAudio(avComponent: AVComponent, index: Int = -1) {
        synchronized(audioComponents.javaClass) {
            if (index >= 0)//设置在指定位置
                audioComponents.add(index, avComponent)
            else
                audioComponents.add(avComponent)
        }
    }

    @Synchronized
    fun removeAudio(avComponent: AVComponent) {
        synchronized(audioComponents.javaClass) { audioComponents.remove(avComponent) }
    }

    fun clearAudios() {
        synchronized(audioComponents.javaClass) { audioComponents.clear() }
    }

    @Synchronized
    fun addEffect(avComponent: AVComponent, index: Int = -1) {
        synchronized(effectComponents.javaClass) {
            if (index >= 0)//设置在指定位置
                effectComponents.add(index, avComponent)
            else
                effectComponents.add(avComponent)
        }
    }

    @Synchronized
    fun removeEffect(avComponent: AVComponent) {
        synchronized(effectComponents.javaClass) { effectComponents.remove(avComponent) }
    }

    fun clearEffects() {
        synchronized(effectComponents.javaClass) { effectComponents.clear() }
    }

    /**
     * The result depends on the type. Audio returns the live audio list. Transition returns a new
     * list of transition entries whose own type is COMPONENT_TRANSITION. Video, PAG-any-section,
     * blank and image all return a new copy of every video component, whatever each one's type;
     * for example, asking for COMPONENT_IMAGE also yields plain videos. Any other type returns a
     * new list of effects whose type equals the requested one, so it is empty when none match.
     */
    fun getComponents(componentType: AVComponent.AVComponentType): MutableList<AVComponent> {
        val components = mutableListOf<AVComponent>()
        when (componentType) {
            AVComponent.AVComponentType.COMPONENT_AUDIO -> return audioComponents
            AVComponent.AVComponentType.COMPONENT_TRANSITION -> {
                transitionComponents.forEach {
                    if (it.getType() == componentType) components.add(it)
                }
                return components
            }
            AVComponent.AVComponentType.COMPONENT_VIDEO,
            AVComponent.AVComponentType.COMPONENT_PAG_ANY_SECTION,
            AVComponent.AVComponentType.COMPONENT_BLANK,
            AVComponent.AVComponentType.COMPONENT_IMAGE -> {
                components.addAll(videoComponents)
                return components
            }
            else -> effectComponents.forEach {
                if (it.getType() == componentType) components.add(it)
            }
        }

        return components
    }

    // Property views of the lists and counts above, for callers that read them as properties.
    val videos: MutableList<AVComponent> @JvmName("videosProperty") get() = getVideos()
    val transitions: MutableList<AVComponent> @JvmName("transitionsProperty") get() = getTransitions()
    val audios: MutableList<AVComponent> @JvmName("audiosProperty") get() = getAudios()
    val effects: MutableList<AVComponent> @JvmName("effectsProperty") get() = getEffects()
    val videoCount: Int @JvmName("videoCountProperty") get() = getVideoCount()
    val currentPosition: Long @JvmName("currentPositionProperty") get() = getCurrentPosition()
    val totalDuration: Long @JvmName("totalDurationProperty") get() = getTotalDuration()

    fun getTotalDuration() = if (engineHandle == -1L) 0L else getDuration(engineHandle)

    fun getCurrentPosition() = if (engineHandle == -1L) 0L else getPosition(engineHandle)

    /**
     * Native status codes 0 to 3 map to INIT, START, PAUSE and SEEK. Any other code, like a
     * missing engine, maps to RELEASE.
     */
    fun getStatus(): VideoStatus {
        if (engineHandle == -1L) return VideoStatus.RELEASE
        return when (getVideoStatus(engineHandle)) {
            0 -> VideoStatus.INIT
            1 -> VideoStatus.START
            2 -> VideoStatus.PAUSE
            3 -> VideoStatus.SEEK
            else -> VideoStatus.RELEASE
        }
    }

    val isPlaying: Boolean
        get() = getStatus() == VideoStatus.START

    /**
     * This returns the first transition whose video1 equals the given clip, compared with ==. It
     * returns null if no transition matches or if a matching entry is not an AVTransition.
     */
    fun findTransition(avVideo1: VideoBaseComponent): AVTransition? {
        getComponents(AVComponent.AVComponentType.COMPONENT_TRANSITION).forEach {
            if (it is AVTransition && it.video1 == avVideo1) {
                return it
            }
        }

        return null
    }

    private external fun getDuration(engineHandle: Long): Long

    private external fun getPosition(engineHandle: Long): Long

    private external fun getVideoStatus(engineHandle: Long): Int
}
