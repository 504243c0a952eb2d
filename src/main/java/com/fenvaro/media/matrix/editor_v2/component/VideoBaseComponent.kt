/*
 * Drives one native video clip: every public call forwards to a private native function with the
 * engine and component handles, and some calls also keep a Kotlin copy of what was sent. Rotation,
 * LUT intensity, viewport parameters and one adjustment object per AdjustType are mirrored here,
 * so crop sizing, read-back and temporary undo work without asking native. Cropping runs
 * startCrop, then setCropRoi calls, then endCrop, and the engine surface is resized around it. The
 * before-and-after preview needs startPreviewOriginal and endPreviewOriginal in pairs, because the
 * second restores what the first saved.
 */
package com.fenvaro.media.matrix.editor_v2.component

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF
import app.video.adjust.BlackWhiteAdjustment
import app.video.adjust.BlurAdjustment
import app.video.adjust.BrightnessAdjustment
import app.video.adjust.ColorTemperatureAdjustment
import app.video.adjust.ContrastAdjustment
import app.video.adjust.ExposureAdjustment
import app.video.adjust.GammaAdjustment
import app.video.adjust.GrainAdjustment
import app.video.adjust.HighlightAdjustment
import app.video.adjust.HueAdjustment
import app.video.adjust.RgbAdjustment
import app.video.adjust.SaturationAdjustment
import app.video.adjust.ShadowAdjustment
import app.video.adjust.SharpenAdjustment
import app.video.adjust.VideoAdjustment
import app.video.adjust.VividnessAdjustment
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.BGType
import com.fenvaro.media.matrix.editor_v2.data.CoBundle
import com.fenvaro.media.matrix.editor_v2.data.Color
import com.fenvaro.media.matrix.editor_v2.data.ColorGradient
import com.fenvaro.media.matrix.editor_v2.data.FlipType
import com.fenvaro.media.matrix.editor_v2.data.FrameParams
import com.fenvaro.media.matrix.editor_v2.data.NativeImage
import com.fenvaro.media.matrix.editor_v2.data.PositionInfo
import com.fenvaro.media.matrix.editor_v2.data.Rotate

abstract class VideoBaseComponent(avEngine: AVEngine, val path: String) : AVComponent(avEngine) {
    val frameParams: FrameParams = FrameParams()
    /**
     * Stays null until a setRotate overload assigns it; videoRotate reads null as ROTATE_0.
     */
    private var rotateValue: Rotate? = null
    /**
     * LUT intensity saved by startPreviewOriginal and written back by endPreviewOriginal.
     */
    private var intensityPreviewOrigin = 0f
    /**
     * Guards startPreviewOriginal, so a second call before endPreviewOriginal does not overwrite
     * the saved values with the already neutral ones.
     */
    private var mIsPreviewOriginal = false
    /**
     * Grain amount and size saved while the original is previewed, because grain is cleared with
     * setGrain(0, 0) rather than through its intensity.
     */
    private var gainAmount = 0f
    private var gainSize = 0f
    /**
     * Must be assigned before setTranslate, setScale or setRotate(Float) runs, otherwise Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var positionInfo: PositionInfo
    /**
     * Last LUT intensity given to setFilter or setFilterIntensity; starts at 0.5.
     */
    var intensity = 0.5f
    /**
     * One adjustment object per type, created lazily by getAdjustFilter and dropped by the remove
     * methods.
     */
    private val filterMap: MutableMap<AdjustType, VideoAdjustment> = mutableMapOf()
    /**
     * Intensities saved per type during the original preview; empty at other times because
     * endPreviewOriginal clears it.
     */
    private val filterParamsMap: MutableMap<AdjustType, Float> = mutableMapOf()

    private external fun width(engineHandle: Long, avVideoHandle: Long): Int
    private external fun height(engineHandle: Long, avVideoHandle: Long): Int
    private external fun startCrop(engineHandle: Long, avVideoHandle: Long): RectF?
    private external fun endCrop(engineHandle: Long, avVideoHandle: Long)
    private external fun setCropRoi(
        engineHandle: Long,
        avVideoHandle: Long,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        isRefreshSurfaceSize: Boolean
    )

    private external fun getContentRoi(engineHandle: Long, avVideoHandle: Long): RectF?
    private external fun getDefaultRoi(engineHandle: Long, avVideoHandle: Long): RectF?
    private external fun setContentRoi(
        engineHandle: Long,
        avVideoHandle: Long,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        isRefreshSurfaceSize: Boolean
    )

    private external fun videoPtsToCurvePts(
        engineHandle: Long,
        avVideoHandle: Long,
        requestPTS: Long
    ): Long

    private external fun getCurvePts(
        engineHandle: Long,
        avVideoHandle: Long,
        requestPTS: Long
    ): Long

    private external fun setVideoRotate(engineHandle: Long, avVideoHandle: Long, rotate: Int)
    private external fun setVideoFlip(engineHandle: Long, avVideoHandle: Long, flipType: Int)
    private external fun setVideoGaussBlur(
        engineHandle: Long,
        avVideoHandle: Long,
        blur: Float
    )

    private external fun setCustomBg(
        engineHandle: Long,
        avVideoHandle: Long,
        nativeImageFormat: Int,
        width: Int,
        height: Int,
        bytes: ByteArray
    )

    private external fun setPagBg(engineHandle: Long, avVideoHandle: Long, path: String)
    private external fun setColorBg(engineHandle: Long, avVideoHandle: Long, r: Int, g: Int, b: Int)
    private external fun setDefaultBg(engineHandle: Long, avVideoHandle: Long)
    private external fun setNoneBg(engineHandle: Long, avVideoHandle: Long)
    private external fun setPatternBg(
        engineHandle: Long,
        avVideoHandle: Long,
        nativeImageFormat: Int,
        width: Int,
        height: Int,
        bytes: ByteArray
    )

    private external fun setGradientBg(
        engineHandle: Long,
        avVideoHandle: Long,
        r1: Int,
        g1: Int,
        b1: Int,
        r2: Int,
        g2: Int,
        b2: Int,
        r3: Int,
        g3: Int,
        b3: Int,
        r4: Int,
        g4: Int,
        b4: Int,
        r5: Int,
        g5: Int,
        b5: Int
    )

    private external fun setRawBg(
        engineHandle: Long,
        avVideoHandle: Long
    )

    private external fun setLutFilter(
        engineHandle: Long,
        avVideoHandle: Long,
        nativeImageFormat: Int,
        width: Int,
        height: Int,
        bytes: ByteArray,
        intensity: Float
    )

    private external fun removeFilter(engineHandle: Long, avVideoHandle: Long)
    private external fun forceSoftwareDecode(engineHandle: Long, avVideoHandle: Long)
    private external fun setFilterIntensity(
        engineHandle: Long,
        avVideoHandle: Long,
        intensity: Float
    )

    private external fun setAdjustFilterFloatParam(
        engineHandle: Long,
        avVideoHandle: Long,
        adjustType: Int,
        key: String,
        param: Float
    )

    private external fun removeAdjustFilter(
        engineHandle: Long,
        avVideoHandle: Long,
        adjustType: Int
    )

    private external fun removeAllAdjustFilter(engineHandle: Long, avVideoHandle: Long)
    private external fun setFrameParams(
        engineHandle: Long,
        avVideoHandle: Long,
        scale: Float,
        translateX: Float,
        translateY: Float,
        cropLeft: Float,
        cropTop: Float,
        cropRight: Float,
        cropBottom: Float,
    )

    private external fun setFrameScaleMode(
        engineHandle: Long,
        avVideoHandle: Long,
        scaleMode: Int
    )

    /**
     * 获得原视频宽度
     */
    open fun width(): Int {
        return width(mEngineHandle, mHandle)
    }

    /**
     * 获得原视频高度
     */
    open fun height(): Int {
        return height(mEngineHandle, mHandle)
    }

    /**
     * 获得原视频时长
     */
    open fun getSourceDuration() = getSourceDuration(mHandle)

    /** Property view of getSourceDuration(), in microseconds. */
    val sourceDuration: Long
        @JvmName("sourceDurationProperty") get() = getSourceDuration()

    /**
     * 开始裁切
     */
    fun startCrop(): RectF? {
        // At a quarter turn, width and height are swapped so the surface matches the displayed
        // frame: a 1920x1080 clip at ROTATE_90 sets the surface to 1080x1920. The surface is
        // resized before the native crop begins.
        if (videoRotate == Rotate.ROTATE_90 || videoRotate == Rotate.ROTATE_270) {
            avEngine.updateSurfaceSize(height(), width())
        } else {
            avEngine.updateSurfaceSize(width(), height())
        }
        return startCrop(mEngineHandle, mHandle)
    }

    /**
     * 结束裁切
     */
    fun endCrop() {
        // Restores the surface ratio before telling the native side that cropping has ended.
        avEngine.refreshSurfaceRatio()
        endCrop(mEngineHandle, mHandle)
    }

    /**
     * 设置裁切信息
     *
     * @param refreshSurface 是否刷新surface尺寸
     */
    fun setCropRoi(rect: RectF, refreshSurface: Boolean = true) {
        setCropRoi(
            mEngineHandle, mHandle,
            rect.left, rect.top,
            rect.right, rect.bottom, refreshSurface
        )
        // The surface ratio is refreshed only when asked for, and only after the new ROI has
        // reached the native side.
        if (refreshSurface)avEngine.refreshSurfaceRatio()
    }

    /**
     * 获得视频旋转角度
     */
    val videoRotate: Rotate get() = rotateValue ?: Rotate.ROTATE_0

    /**
     * 获得当前视频的内容裁切尺寸
     */
    fun getContentRoi(): RectF? {
        val contentRoi = getContentRoi(mEngineHandle, mHandle)
        return contentRoi ?: getDefaultRoi()
    }

    /**
     * 获得默认的裁切尺寸
     */
    fun getDefaultRoi(): RectF? {
        return getDefaultRoi(mEngineHandle, mHandle)
    }

    /**
     * 设置当前视频的内容裁切尺寸
     */
    fun setContentRoi(rect: RectF, refreshSurface: Boolean = true) {
        setContentRoi(
            mEngineHandle, mHandle,
            rect.left, rect.top,
            rect.right, rect.bottom, refreshSurface
        )
    }

    /**
     * PTS转换CurvePTS
     */
    fun videoPtsToCurvePts(requestPts: Long): Long {
        return videoPtsToCurvePts(mEngineHandle, mHandle, requestPts)
    }

    /**
     * CurvePTS转换PTS
     */
    fun getCurvePts(requestPts: Long): Long {
        return getCurvePts(mEngineHandle, mHandle, requestPts)
    }

    /**
     * 填充视频参数
     */
    abstract fun fillVideoInfo()

    /**
     * 设置视频旋转角度
     */
    fun setRotate(rotate: Rotate) {
        // Stores the rotation before the native call so videoRotate and startCrop see it. Native
        // receives the enum ordinal, so the Rotate order must match the native numbering.
        rotateValue = rotate
        setVideoRotate(mEngineHandle, mHandle, rotate.ordinal)
    }

    /**
     * 设置视频旋转角度
     */
    fun setRotate(rotate: Int) {
        // Only 0, 90, 180 and 270 map to a Rotate. Any other value leaves rotateValue as it was,
        // so 45 re-sends the previous rotation, or sends nothing if none was set yet.
        when (rotate) {
            0 -> rotateValue = Rotate.ROTATE_0
            90 -> rotateValue = Rotate.ROTATE_90
            180 -> rotateValue = Rotate.ROTATE_180
            270 -> rotateValue = Rotate.ROTATE_270
        }
        rotateValue?.let { setVideoRotate(mEngineHandle, mHandle, it.ordinal) }
    }

    /**
     * 设置视频翻转
     */
    fun setFlip(flipType: FlipType) {
        // FlipType is sent as its ordinal. The Int overload below passes its value unchanged, so
        // its callers must use the same numbering.
        setVideoFlip(mEngineHandle, mHandle, flipType.ordinal)
    }

    /**
     * 设置视频翻转
     */
    fun setFlip(flipType: Int) {
        setVideoFlip(mEngineHandle, mHandle, flipType)
    }

    /**
     * 设置背景模糊度
     */
    fun setBgBlur(blur: Float) {
        setVideoGaussBlur(mEngineHandle, mHandle, blur)
    }

    /**
     * 设置背景
     */
    fun setBackground(
        bgType: BGType = BGType.DEFAULT_GAUSS,
        image: Bitmap? = null,
        color: Color? = null,
        colorGradient: ColorGradient? = null,
        pagPath: String? = null
    ) {
        // Each branch needs its matching argument. If that argument (image, color, colorGradient
        // or pagPath) is null, the call does nothing and the previous background stays.
        when (bgType) {
            BGType.CUSTOM_IMAGE -> {
                image?.let {
                    val nativeImage = NativeImage.getNativeImage(it)
                    setCustomBg(
                        mEngineHandle, mHandle,
                        nativeImage.format, nativeImage.width, nativeImage.height, nativeImage.bytes
                    )
                }
            }

            BGType.NONE -> setNoneBg(mEngineHandle, mHandle)
            BGType.DEFAULT_GAUSS -> setDefaultBg(mEngineHandle, mHandle)
            BGType.PURE_COLOR -> {
                color?.let {
                    setColorBg(mEngineHandle, mHandle, it.r, it.g, it.b)
                }
            }

            BGType.GRADIENT -> {
                colorGradient?.let {
                    // Colors one and two are required. Each missing third to fifth color is sent
                    // as -1 in all three channels, so a two-color gradient ends with nine -1
                    // values.
                    setGradientBg(
                        mEngineHandle, mHandle,
                        it.color1.r, it.color1.g, it.color1.b,
                        it.color2.r, it.color2.g, it.color2.b,
                        it.color3?.r ?: -1, it.color3?.g ?: -1, it.color3?.b ?: -1,
                        it.color4?.r ?: -1, it.color4?.g ?: -1, it.color4?.b ?: -1,
                        it.color5?.r ?: -1, it.color5?.g ?: -1, it.color5?.b ?: -1
                    )
                }
            }

            BGType.PATTERN -> {
                image?.let {
                    val nativeImage = NativeImage.getNativeImage(it)
                    setPatternBg(
                        mEngineHandle, mHandle,
                        nativeImage.format, nativeImage.width, nativeImage.height, nativeImage.bytes
                    )
                }
            }

            BGType.PAG -> {
                pagPath?.let {
                    setPagBg(mEngineHandle, mHandle, it)
                }
            }

            BGType.RAW -> {
                setRawBg(mEngineHandle, mHandle)
            }
        }
    }

    /**
     * 设置Lut滤镜
     */
    fun setFilter(bitmap: Bitmap, intensity: Float = 0.5f) {
        // A recycled or empty bitmap is ignored before intensity is touched, so the stored
        // intensity stays in step with what native last received.
        if (bitmap.let {
                it.isRecycled || it.byteCount <= 0
            }) return
        this.intensity = intensity
        // The bitmap becomes a NativeImage, and its format, size and bytes are passed together
        // with the intensity in one native call.
        NativeImage.getNativeImage(bitmap).apply {
            setLutFilter(
                mEngineHandle,
                mHandle,
                format,
                width,
                height,
                bytes,
                intensity
            )
        }
    }

    fun removeFilter() {
        removeFilter(mEngineHandle, mHandle)
    }

    fun forceSoftwareDecode() {
        forceSoftwareDecode(mEngineHandle, mHandle)
    }

    fun setFilterIntensity(intensity: Float) {
        // Also stored here so startPreviewOriginal can save it and endPreviewOriginal can restore
        // it.
        this.intensity = intensity
        setFilterIntensity(mEngineHandle, mHandle, intensity)
    }

    fun startPreviewOriginal() {
        if (mIsPreviewOriginal) return
        mIsPreviewOriginal = true
        // For each cached adjustment, first saves its current intensity and then neutralises it.
        // Grain is neutralised by saving and then zeroing its amount and size; every other type
        // has its intensity set back to its initialValue.
        filterMap.keys.forEach { adjustType ->
            val adjustment = filterMap[adjustType]
            filterParamsMap[adjustType] = adjustment?.intensity ?: 0f
            if (adjustType == AdjustType.ADJUST_GRAIN) {
                filterMap[adjustType]?.let {
                    val grainAdjustment = (it as GrainAdjustment)
                    gainAmount = grainAdjustment.grainAmount
                    gainSize = grainAdjustment.grainSize
                    grainAdjustment.setGrain(0f, 0f)
                }
            } else {
                filterMap[adjustType]?.let {
                    it.setIntensity(it.initialValue)
                }
            }
        }
        // The LUT is switched off by intensity 0 once its current value is saved.
        // setFilterIntensity also sets this.intensity to 0 until endPreviewOriginal runs.
        intensityPreviewOrigin = this.intensity
        setFilterIntensity(0f)
    }

    fun endPreviewOriginal() {
        // Walks the saved types rather than filterMap. Adjustments created during the preview keep
        // their values, and ones removed during it are skipped by the null check.
        filterParamsMap.keys.forEach { adjustType ->
            if (adjustType == AdjustType.ADJUST_GRAIN) {
                filterMap[adjustType]?.let {
                    val grainAdjustment = (it as GrainAdjustment)
                    grainAdjustment.setGrain(gainAmount, gainSize)
                }
            } else {
                filterMap[adjustType]?.let {
                    // Falls back to initialValue when no intensity was saved for this type.
                    it.setIntensity(filterParamsMap[adjustType] ?: it.initialValue)
                }
            }
        }
        // Clearing the saved values and resetting the flag lets the next startPreviewOriginal
        // start fresh.
        filterParamsMap.clear()
        setFilterIntensity(intensityPreviewOrigin)
        mIsPreviewOriginal = false
    }

    fun setAdjustFilter(adjustType: AdjustType, params: CoBundle) {
        // Each float entry of the bundle becomes one native call keyed by its name, with the type
        // sent as its ordinal. filterMap is not touched here.
        val floatMap = params.mFloatMap
        floatMap.keys.forEach {
            setAdjustFilterFloatParam(
                mEngineHandle,
                mHandle,
                adjustType.ordinal,
                it,
                floatMap[it]!!
            )
        }
    }

    fun removeAdjustFilter(adjustType: AdjustType) {
        // Dropping the cached object means the next getAdjustFilter for this type builds a new
        // one.
        filterMap.remove(adjustType)
        removeAdjustFilter(mEngineHandle, mHandle, adjustType.ordinal)
    }

    fun removeAllAdjustFilter() {
        filterMap.clear()
        removeAllAdjustFilter(mEngineHandle, mHandle)
    }

    fun getAdjustFilter(adjustType: AdjustType): VideoAdjustment {
        // On first request, creates the adjustment for this type, bound to this component, and
        // caches it. The when is exhaustive, so every AdjustType value needs a branch here.
        if (filterMap[adjustType] == null) {
            val videoAdjustment = when (adjustType) {
                AdjustType.ADJUST_BRIGHTNESS -> BrightnessAdjustment(this)
                AdjustType.ADJUST_SHARPEN -> SharpenAdjustment(this)
                AdjustType.ADJUST_SATURATION -> SaturationAdjustment(this)
                AdjustType.ADJUST_CONTRAST -> ContrastAdjustment(this)
                AdjustType.ADJUST_HUE -> HueAdjustment(this)
                AdjustType.ADJUST_RGB -> RgbAdjustment(this)
                AdjustType.ADJUST_EXPOSURE -> ExposureAdjustment(this)
                AdjustType.ADJUST_GAMMA -> GammaAdjustment(this)
                AdjustType.ADJUST_HIGH_LIGHT -> HighlightAdjustment(this)
                AdjustType.ADJUST_SHADOW -> ShadowAdjustment(this)
                AdjustType.ADJUST_COLOR_TEMPERATURE -> ColorTemperatureAdjustment(this)
                AdjustType.ADJUST_BLACK_WHITE -> BlackWhiteAdjustment(this)
                AdjustType.ADJUST_VIVIDNESS -> VividnessAdjustment(this)
                AdjustType.ADJUST_BLUR -> BlurAdjustment(this)
                AdjustType.ADJUST_GRAIN -> GrainAdjustment(this)
            }
            filterMap[adjustType] = videoAdjustment
            return videoAdjustment
        } else {
            return filterMap[adjustType]!!
        }
    }

    /** FrameParams */

    /**
     * 设置viewport
     *
     * @param scale 缩放比例
     * @param translateX x轴平移
     * @param translateY y轴平移
     * @param crop 裁切信息
     */
    fun setFrameParams(
        scale: Float,
        translateX: Float,
        translateY: Float,
        crop: RectF = RectF(0f, 0f, 1f, 1f),
    ) {
        // Kept in frameParams so callers can read the viewport back; the default crop is the unit
        // rectangle 0,0 to 1,1.
        frameParams.scale = scale
        frameParams.translateX = translateX
        frameParams.translateY = translateY
        frameParams.crop = crop
        setFrameParams(
            mEngineHandle, mHandle,
            scale,
            translateX,
            translateY,
            crop.left,
            crop.top,
            crop.right,
            crop.bottom,
        )
    }

    /**
     * 设置frameScaleMode
     */
    fun setFrameScaleMode(scaleMode: Int) {
        setFrameScaleMode(mEngineHandle, mHandle, scaleMode)
    }

    /** 移动视频内容框 */
    fun setTranslate(centerXY: Point) {
        // Updates the shared positionInfo in place and sends all of it, so the scale and rotation
        // already stored go along with the new center.
        positionInfo.centerXY = centerXY
        setPositionInfo(mEngineHandle, mHandle, positionInfo)
    }

    /** 设置视频内容框缩放比例 */
    fun setScale(centerXY: Point, scale: Float) {
        positionInfo.centerXY = centerXY
        positionInfo.scale = scale
        setPositionInfo(mEngineHandle, mHandle, positionInfo)
    }

    /** 设置视频内容框旋转 */
    fun setRotate(rotate: Float) {
        // Unlike the Rotate and Int overloads, this one changes positionInfo and not rotateValue,
        // so it has no effect on videoRotate or startCrop; the stored center and scale are resent
        // unchanged.
        positionInfo.rotate = rotate
        setPositionInfo(mEngineHandle, mHandle, positionInfo)
    }
}
