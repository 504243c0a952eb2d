/*
 * Holds one layer's transform state (scale, rotation, offsets, mirroring, filter, crop, lock,
 * opacity and z-order) under a history key. Rotation and offsets are plain constructor arguments
 * routed through property setters in init, so every instance keeps rotation normalised and offsets
 * clamped from construction on. Copy constructors build a new instance field by field, optionally
 * under a different key. Equality and hashing cover the transform values and ignore the key.
 */
package app.layer

import android.graphics.RectF
import app.video.key.HistoryKey
import androidx.core.math.MathUtils

/**
 * 在元片上的位移比上限
 */
const val FOREGROUND_TRANSLATION_LIMIT = 2.4f

/**
 * 记录图层的变换操作
 * @param scale 缩放值
 * @param rotation 旋转值
 * @param offsetX 在元片上的位移比(-FOREGROUND_TRANSLATION_LIMIT ~ FOREGROUND_TRANSLATION_LIMIT)
 * @param offsetY 在元片上的位移比(-FOREGROUND_TRANSLATION_LIMIT ~ FOREGROUND_TRANSLATION_LIMIT)
 * @param mirrorX true-X轴翻转
 * @param mirrorY true-Y轴翻转
 * @param filter 滤镜
 */
class ImageTransform(
    key: HistoryKey,
    var scale: Float = 1f,

    rotation: Int = 0,

    offsetX: Float = 0f,

    offsetY: Float = 0f,

    // 是否横向翻转镜像
    var mirrorX: Boolean = false,

    // 是否竖向翻转镜像
    var mirrorY: Boolean = false,

    // 滤镜
    var filter: Int = 0,

    // 裁剪区域
    var cropRect: RectF = RectF(0f, 0f, 1f, 1f),

    // 是否锁定
    var locked: Boolean = false,

    // 透明度
    var opacity: Int = 0,

    // 层级顺序
    var zOrder: Int = 0

) : BaseParameter(key) {
    companion object {
        /**
         * One shared instance built with a fresh key, so every access to default returns this same
         * mutable object.
         */
        private val IDENTITY = ImageTransform(HistoryKey())
        val default: ImageTransform get() = IDENTITY
    }

    // 旋转角度(0-360)
    var rotation: Int = 0
        set(value) {
            // Inputs of -360 or more land in 0..359, e.g. -90 becomes 270 and 450 becomes 90.
            field = (value + 360) % 360
        }

    // 在元片上的位移比(-FOREGROUND_TRANSLATION_LIMIT ~ FOREGROUND_TRANSLATION_LIMIT)
    var offsetX: Float = 0f
        set(value) {
            // Clamped to ±2.4, e.g. 3.0 is stored as 2.4 and -5 as -2.4.
            field = MathUtils.clamp(value, -FOREGROUND_TRANSLATION_LIMIT, FOREGROUND_TRANSLATION_LIMIT)
        }

    var offsetY: Float = 0f
        set(value) {
            field = MathUtils.clamp(value, -FOREGROUND_TRANSLATION_LIMIT, FOREGROUND_TRANSLATION_LIMIT)
        }

    // 构造时同样经过旋转归一化与位移限制
    init {
        // Assigning through the properties runs their setters on the constructor arguments, which
        // plain initializers would bypass.
        this.rotation = rotation
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    /**
     * The crop RectF is passed by reference, so the copy and the source share one RectF object.
     */
    constructor(key: HistoryKey, other: ImageTransform) : this(
        key,
        other.scale,
        other.rotation,
        other.offsetX,
        other.offsetY,
        other.mirrorX,
        other.mirrorY,
        other.filter,
        other.cropRect,
        other.locked,
        other.opacity,
        other.zOrder
    )

    constructor(other: ImageTransform) : this(other.key, other)

    fun rotateBy(degrees: Int) {
        rotation += degrees
    }

    fun toggleMirror(degrees: Int) {
        // The sum is not normalised: with rotation 270 and degrees 90 the sum is 360, so mirrorY
        // flips instead of mirrorX.
        if (degrees + rotation == 90 || degrees + rotation == 270) {
            mirrorX = !mirrorX
        } else {
            mirrorY = !mirrorY
        }
    }

    /**
     * The history key is left out, so two transforms under different keys with the same values are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ImageTransform){
            scale == other.scale &&
                    rotation == other.rotation &&
                    offsetX == other.offsetX &&
                    offsetY == other.offsetY &&
                    mirrorX == other.mirrorX &&
                    mirrorY == other.mirrorY &&
                    filter == other.filter &&
                    cropRect== other.cropRect &&
                    locked == other.locked &&
                    opacity == other.opacity &&
                    zOrder == other.zOrder
        } else {
            false
        }

    }

    override fun hashCode(): Int {
        var result = offsetX.hashCode()
        result = 31 * result + offsetY.hashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + rotation
        result = 31 * result + mirrorX.hashCode()
        result = 31 * result + mirrorY.hashCode()
        result = 31 * result + filter
        result = 31 * result + cropRect.hashCode()
        result = 31 * result + locked.hashCode()
        result = 31 * result + opacity
        result = 31 * result + zOrder
        return result
    }

    /**
     * Leaves rotation, mirroring, crop, lock, opacity and z-order unchanged.
     */
    fun resetWithScale(scale: Float) {
        this.offsetX = 0f
        this.offsetY = 0f
        this.scale = scale
        this.filter = 0
    }


}
