/*
 * Wraps a native audio component built from a file path and forwards loop, frame-index, speed,
 * transition-fade and volume settings to native code using the engine and component handles. The
 * requested volume is also kept on the Kotlin side, so that a speed change can restore it after
 * muting.
 */
package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine

class AVAudio(avEngine: AVEngine, val path:String) : AVComponent(avEngine){
    /**
     * This is the last volume the caller requested. It is what setSpeed restores, and what
     * getVolume returns even while playback is muted for high speed.
     */
    private var mVolume = 1f
    init {
        // path is a primary-constructor property, so it is already set when this block runs
        // create.
        mHandle = create()
    }
    override fun create():Long {
        return createComponentByPath(path, getType().ordinal)
    }

    override fun getType() = AVComponentType.COMPONENT_AUDIO

    fun getSourceDuration() = getSourceDuration(mHandle)

    /** The file's own length (property form of [getSourceDuration]). */
    val sourceDuration: Long
        @JvmName("sourceDurationProperty") get() = getSourceDuration()

    /** Property form of [getVolume]/[setVolume]. */
    var volume: Float
        @JvmName("volumeProperty") get() = getVolume()
        /**
         * The JVM names differ so that these accessors do not clash with the getVolume and
         * setVolume functions.
         */
        @JvmName("volumeProperty") set(value) = setVolume(value)

    fun setLoop(loop: Boolean) {
        setLoop(mHandle, loop)
    }

    fun setFrameIndies(frameIndiesHandle: Long) {
        setFrameIndies(mEngineHandle, mHandle, frameIndiesHandle)
    }

    /**
     * 设置播放速度, 速度 >10 的时候 音频将会 被静音处理
     * @param speed 视频播放速度
     */
    fun setSpeed(speed: Float) {
        // Only the value sent to native code is changed, never mVolume. For example, with a volume
        // of 0.8, speed 12 sends 0 and a later speed of 2 sends 0.8 again. Exactly 10 is not
        // muted. The volume is always sent before the speed.
        if (speed > 10f){
            setAudioVolume(mEngineHandle,mHandle,0f)
        } else {
            setAudioVolume(mEngineHandle,mHandle,mVolume)
        }
        setSpeed(mEngineHandle, mHandle, speed)
    }

    /**
     * 开启转场动画时的音频渐变效果
     * @param transitionDuration 转场动画持续时长
     * @param isFadeOut 是否是渐变消失动画
     * @param isFadeIn 是否是渐变出现动画
     */
    fun setTransitionFade(transitionDuration: Long, isFadeOut: Boolean, isFadeIn: Boolean) {
        setTransitionFade(mEngineHandle, mHandle, transitionDuration, isFadeOut, isFadeIn)
    }

    fun setVolume(volume: Float) {
        mVolume = volume
        setAudioVolume(mEngineHandle, mHandle, volume)
    }

    fun getVolume(): Float {
        return mVolume
    }

    private external fun setSpeed(engineHandle: Long, componentHandle: Long, speed: Float)

    private external fun setFrameIndies(engineHandle: Long, componentHandle: Long, frameIndiesHandle: Long)

    private external fun setTransitionFade(engineHandle: Long, componentHandle: Long, transitionDuration: Long, isFadeOut: Boolean, isFadeIn: Boolean)

    private external fun setLoop(componentHandle: Long, loop: Boolean)

    private external fun setAudioVolume(engineHandle: Long, componentHandle: Long, volume: Float)

}
