package com.fenvaro.media.matrix.editor_v2.component

import android.graphics.Point
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.data.PositionInfo
import com.fenvaro.media.matrix.natives.EditorV2Native

/** A picture-in-picture overlay (video or image) placed on the canvas above the main track. */
class AVPip(avEngine: AVEngine, path: String) : VideoBaseComponent(avEngine, path) {
    var sourceRotate: Int = 0
        private set
    private var mVolume = 1f
    private var mSpeed = 1f

    init {
        mHandle = create()
        fillVideoInfo()
        // An overlay starts at the canvas origin, unscaled, until the editor places it.
        positionInfo = PositionInfo()
    }

    /** The overlay's centre on the canvas (pixels); setting it moves the overlay. */
    var translate: Point
        @JvmName("translateProperty") get() = positionInfo.centerXY
        @JvmName("translateProperty") set(value) = setTranslate(value)

    override fun create(): Long = createComponentByPath(path, getType().ordinal)

    override fun getType() = AVComponentType.COMPONENT_PIP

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

    fun setSpeed(speed: Float) {
        mSpeed = if (speed > 0f) speed else 1f
        EditorV2Native.component(mHandle)?.speed = mSpeed
    }

    fun getSpeed(): Float = mSpeed
}
