/*
 * Serves as the base for every media component: it owns the native component handle, reaches the
 * native engine through its AVEngine, and wraps native add, remove, timing, speed and release
 * calls. Subclasses provide create, which builds the native object, and getType. addToEngine and
 * removeFromEngine hand the component to the AVEngine. The nativeAddToEngine and
 * nativeRemoveFromEngine methods store the caller's callback and then call native code. The add
 * and remove results come back through the ComponentCallback methods, which are re-posted to the
 * main thread.
 */
package com.fenvaro.media.matrix.editor_v2.component

import android.os.Handler
import android.os.Looper
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.ComponentRemovedCallback
import com.fenvaro.media.matrix.editor_v2.data.PositionInfo
import com.fenvaro.media.matrix.editor_v2.data.SpeedRange

abstract class AVComponent(val avEngine: AVEngine) : ComponentCallback,
    ComponentRemovedCallback {
    /**
     * A value of -1 means no native object. It is reset to -1 after native removal and after
     * release, and later calls then pass -1 to native code.
     */
    var mHandle: Long = -1
    private var mComponentCallback: ComponentCallback? = null
    private var mComponentRemovedCallback: ComponentRemovedCallback? = null
    private var mAVEngine: AVEngine? = avEngine
    /**
     * This handler is bound to the main looper, so callbacks are delivered on the main thread
     * whichever thread reports them.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * The engine handle is read from the AVEngine on every access and falls back to -1 when there
     * is no engine.
     */
    val mEngineHandle: Long
        get() = mAVEngine?.handle ?: -1

    /**
     * 创建具体片段的实现
     */
    abstract fun create(): Long

    /**
     * 加入合成引擎
     */
    open fun addToEngine(componentCallback: ComponentCallback? = null) {
        avEngine.addComponent(this, componentCallback)
    }

    /**
     * 把合成引擎删除这个片段
     */
    open fun removeFromEngine(componentRemovedCallback: ComponentRemovedCallback? =null) {
        avEngine.removeComponent(this, componentRemovedCallback)
    }

    abstract fun getType(): AVComponentType

    //-----------------------------JNI CALL--------------------------------

    external fun createComponentByPath(path: String, componentType: Int): Long
    external fun createComponentByType(componentType: Int): Long
    external fun createTransition(
        engineHandle: Long,
        video1: Long,
        video2: Long,
        transitionType: Int
    ): Long

    external fun createEffect(effectType: Int): Long
    external fun createEmptyTemplate(componentType: Int): Long
    external fun setExtImage(handle: Long, format: Int, width: Int, height: Int, bytes: ByteArray)

    external fun setPositionInfo(engineHandle: Long, handle: Long, positionInfo: PositionInfo)

    external fun getSourceDuration(handle: Long): Long

    /**
     * The argument order is engine handle, then component handle. The clip and engine time setters
     * below take the component handle first.
     */
    private external fun setSpeedRanges(
        engineHandle: Long,
        componentHandle: Long,
        speedRanges: List<SpeedRange>
    )

    private external fun addComponent(engineHandle: Long, componentHandle: Long)

    private external fun removeComponent(engineHandle: Long, componentHandle: Long)

    private external fun getClipDuration(handle: Long): Long

    private external fun getClipStartTime(handle: Long): Long

    private external fun getClipEndTime(handle: Long): Long

    private external fun setClipStartTime(componentHandle: Long, engineHandle: Long, value: Long)

    private external fun setClipEndTime(componentHandle: Long, engineHandle: Long, value: Long)

    private external fun getEngineDuration(handle: Long): Long

    private external fun getEngineStartTime(handle: Long): Long

    private external fun getEngineEndTime(handle: Long): Long

    private external fun setEngineStartTime(componentHandle: Long, engineHandle: Long, value: Long)

    private external fun setEngineEndTime(componentHandle: Long, engineHandle: Long, value: Long)

    private external fun release(componentHandle: Long)

    //-----------------------------JNI CALL--------------------------------

    open fun nativeAddToEngine(componentCallback: ComponentCallback? = null) {
        // The callback is stored before the native call, so a result reported during or after that
        // call finds it.
        mComponentCallback = componentCallback
        addComponent(mEngineHandle, mHandle)
    }

    open fun nativeRemoveFromEngine(componentRemovedCallback: ComponentRemovedCallback? = null) {
        mComponentRemovedCallback = componentRemovedCallback
        removeComponent(mEngineHandle, mHandle)
        mHandle = -1
    }

    open fun setSpeedRanges(speedRanges: List<SpeedRange>) {
        setSpeedRanges(mEngineHandle, mHandle, speedRanges)
    }

    fun getClipDuration(): Long {
        return getClipDuration(mHandle)
    }

    fun getClipStartTime(): Long {
        return getClipStartTime(mHandle)
    }

    fun getClipEndTime(): Long {
        return getClipEndTime(mHandle)
    }

    open fun setClipStartTime(clipStartTime: Long) {
        setClipStartTime(mHandle, mEngineHandle, clipStartTime)
    }

    open fun setClipEndTime(clipEndTime: Long) {
        setClipEndTime(mHandle, mEngineHandle, clipEndTime)
    }

    fun getEngineDuration(): Long {
        return getEngineDuration(mHandle)
    }

    fun getEngineStartTime(): Long {
        // Negative native start times are clamped, so a native value of -500 is returned as 0. The
        // end time and duration are not clamped.
        return Math.max(getEngineStartTime(mHandle), 0L)
    }

    fun getEngineEndTime(): Long {
        return getEngineEndTime(mHandle)
    }

    open fun setEngineStartTime(engineStartTime: Long) {
        setEngineStartTime(mHandle, mEngineHandle, engineStartTime)
    }

    open fun setEngineEndTime(engineEndTime: Long) {
        setEngineEndTime(mHandle, mEngineHandle, engineEndTime)
    }

    // Property views of the clip and engine times (microseconds) that callers read and assign;
    // their JVM names differ from the get/set functions above.
    var clipStartTime: Long
        /**
         * The explicit JVM name keeps this getter from clashing with the getClipStartTime function
         * of the same JVM signature. The same reason applies to each property below.
         */
        @JvmName("clipStartTimeProperty") get() = getClipStartTime()
        @JvmName("clipStartTimeProperty") set(value) = setClipStartTime(value)

    var clipEndTime: Long
        @JvmName("clipEndTimeProperty") get() = getClipEndTime()
        @JvmName("clipEndTimeProperty") set(value) = setClipEndTime(value)

    val clipDuration: Long
        @JvmName("clipDurationProperty") get() = getClipDuration()

    var engineStartTime: Long
        @JvmName("engineStartTimeProperty") get() = getEngineStartTime()
        @JvmName("engineStartTimeProperty") set(value) = setEngineStartTime(value)

    var engineEndTime: Long
        @JvmName("engineEndTimeProperty") get() = getEngineEndTime()
        @JvmName("engineEndTimeProperty") set(value) = setEngineEndTime(value)

    val engineDuration: Long
        @JvmName("engineDurationProperty") get() = getEngineDuration()

    fun release() {
        release(mHandle)
        mHandle = -1
    }

    override fun onAddSuccess() {
        // The callback field is read when the posted task runs, not when it is posted. If no
        // callback was stored, nothing happens.
        mHandler.post {
            mComponentCallback?.onAddSuccess()
        }
    }

    override fun onAddFailed() {
        mHandler.post {
            mComponentCallback?.onAddFailed()
        }
    }

    override fun onRemoved() {
        mHandler.post {
            mComponentRemovedCallback?.onRemoved()
        }
    }

    /**
     * Components pass ordinal values to native code as their type, so the order of these entries
     * is significant.
     */
    enum class AVComponentType {
        COMPONENT_VIDEO, COMPONENT_AUDIO, COMPONENT_TRANSITION, COMPONENT_PIP, COMPONENT_PAG, COMPONENT_EFFECT, COMPONENT_STICKER, COMPONENT_TEMPLATE,
        COMPONENT_IMAGE, COMPONENT_PAG_EFFECT, COMPONENT_PAG_COMPOSE, COMPONENT_ENDING, COMPONENT_PAG_STICKER, COMPONENT_PAG_EDGE_EFFECT, COMPONENT_PAG_ANY_SECTION, COMPONENT_BLANK
    }
}
