package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.data.TransitionEffect
import com.fenvaro.media.matrix.natives.EditorV2Native

/**
 * A transition from video1 into the following video2. It overlaps the end of video1 by
 * transitionDuration (microseconds, 1 s by default); AVEngine.updateEngineTimes pulls video2 back
 * by that much, and updatePosition lays the transition over the overlap.
 */
class AVTransition(
    avEngine: AVEngine,
    video1: VideoBaseComponent,
    video2: VideoBaseComponent,
    val transitionEffect: TransitionEffect
) : AVComponent(avEngine) {
    var video1: VideoBaseComponent = video1
        private set
    var video2: VideoBaseComponent = video2
        private set
    var transitionDuration: Long = 1_000_000L

    init {
        mHandle = create()
    }

    override fun create(): Long =
        createTransition(mEngineHandle, video1.mHandle, video2.mHandle, transitionEffect.ordinal)

    override fun getType() = AVComponentType.COMPONENT_TRANSITION

    /** Pairs the transition with two other neighbouring videos. */
    fun updateVideo(video1: VideoBaseComponent, video2: VideoBaseComponent) {
        this.video1 = video1
        this.video2 = video2
        EditorV2Native.component(mHandle)?.let {
            it.video1 = video1.mHandle
            it.video2 = video2.mHandle
        }
    }

    /** Lays the transition over the end of video1, where video2 starts. */
    fun updatePosition() {
        val start = video2.getEngineStartTime()
        setEngineStartTime(start)
        setEngineEndTime(start + transitionDuration)
    }
}
