package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.data.SpeedRange
import com.fenvaro.media.matrix.natives.EditorV2Native

/**
 * A video clip on the main track. Speed is a constant speed or, after setSpeedRanges, the
 * average over the ranges (speedAvgAllRange), which scales the clip's length on the timeline.
 */
class AVVideo(avEngine: AVEngine, path: String) : VideoBaseComponent(avEngine, path) {
    /** Rotation stored in the file's metadata, 0/90/180/270. */
    var sourceRotate: Int = 0
        private set
    private var mVolume = 1f
    private var mSpeed = 1f
    private var mSpeedRanges: List<SpeedRange> = emptyList()

    init {
        mHandle = create()
        fillVideoInfo()
    }

    override fun create(): Long = createComponentByPath(path, getType().ordinal)

    override fun getType() = AVComponentType.COMPONENT_VIDEO

    override fun fillVideoInfo() {
        sourceRotate = EditorV2Native.component(mHandle)?.rotation ?: 0
    }

    var volume: Float
        @JvmName("volumeProperty") get() = mVolume
        @JvmName("volumeProperty") set(value) = setVolume(value)

    var speed: Float
        @JvmName("speedProperty") get() = mSpeed
        @JvmName("speedProperty") set(value) = setSpeed(value)

    fun setVolume(volume: Float) {
        mVolume = volume
        EditorV2Native.component(mHandle)?.volume = volume
    }

    fun getVolume(): Float = mVolume

    /** A constant speed; clears any speed ranges. */
    fun setSpeed(speed: Float) {
        mSpeed = if (speed > 0f) speed else 1f
        mSpeedRanges = emptyList()
        EditorV2Native.component(mHandle)?.speed = mSpeed
    }

    fun getSpeed(): Float = mSpeed

    override fun setSpeedRanges(speedRanges: List<SpeedRange>) {
        mSpeedRanges = speedRanges.toList()
        super.setSpeedRanges(speedRanges)
        EditorV2Native.component(mHandle)?.speed = speedAvgAllRange
    }

    /**
     * The clip's average speed: its source length over its played length when speed ranges are
     * set, otherwise the constant speed.
     */
    val speedAvgAllRange: Float
        get() {
            if (mSpeedRanges.isEmpty()) return mSpeed
            var source = 0.0
            var played = 0.0
            for (range in mSpeedRanges) {
                val length = (range.endTime - range.startTime).coerceAtLeast(0L).toDouble()
                val speed = if (range.speed > 0f) range.speed.toDouble() else 1.0
                source += length
                played += length / speed
            }
            return if (played > 0.0) (source / played).toFloat() else mSpeed
        }
}
