package editor

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.fenvaro.media.matrix.proc.CpuFilters
import com.fenvaro.media.matrix.proc.ImageAlgorithm

/**
 * One filter of the photo editor's image processor (EditorFilterManager): its id, its current
 * value and settings, and the processing stage that applies them (getAlgorithm), which the
 * manager adds to the GPU processor. Values are signed fractions, 0 leaving the picture as it is.
 */
class FilterTypes(val filterId: FilterId, context: Context?) {

    /** The filters the processor knows; id is the number stored in saved parameters. */
    enum class FilterId(val id: Long) {
        ORIGINAL(0), SKIN_SMOOTH(1), SKIN_ROSY(2), SKIN_WHITEN(3),
        SHARPEN(4), CONTRAST(5), VIVIDNESS(6), BRIGHTNESS(7), SATURATION(8), SHADOWS(9), EXPOSURE(10),
        HUE(11), BLACK_WHITE(12), TEMPERATURE(13), HIGH_LIGHT_AND_SHADOW(14), BLUR(15), GRAIN(16),
        LUT(17), SKETCH(18), FOGGED(19), LEN_BLUR(20), VIGNETTE(21), W_BALANCE(22), CURVES(23), MOSAIC(24)
    }

    /** The current value of a one-value filter. */
    var value: Float = 0f
        private set

    private var amount = 0f
    private var size = 0f
    private var lutTable: Bitmap? = null
    private var colorSketch = false
    private var useSketch = false
    private var radius = 0f
    private var gradientRadius = 0f
    private var touchX = -1f
    private var touchY = -1f
    private var red: IntArray? = null
    private var green: IntArray? = null
    private var blue: IntArray? = null
    private var mosaicSize = 3f

    /** Sets the value of a one-value filter (the filter passed is this one). */
    fun applyValue(filter: FilterTypes, value: Float) {
        filter.value = value
    }

    fun setGrain(amount: Float, size: Float) {
        this.amount = amount
        this.size = size
    }

    /** A colour lookup table from a drawable resource, mixed in by intensity (0..1). */
    fun applyLut(resources: Resources, lut: Int, scaled: Boolean, intensity: Float) {
        value = intensity
        lutTable = if (lut == 0) null else try {
            BitmapFactory.decodeResource(resources, lut, BitmapFactory.Options().apply { inScaled = false })
        } catch (e: RuntimeException) {
            null
        }
    }

    fun setSketch(intensity: Float, colorSketch: Boolean, useSketch: Boolean) {
        value = intensity
        this.colorSketch = colorSketch
        this.useSketch = useSketch
    }

    fun setLensBlur(intensity: Float, radius: Float, gradientRadius: Float, touchX: Float, touchY: Float) {
        value = intensity
        this.radius = radius
        this.gradientRadius = gradientRadius
        this.touchX = touchX
        this.touchY = touchY
    }

    fun setVignette(intensity: Float, radius: Float) {
        value = intensity
        this.radius = radius
    }

    fun setWhiteBalance(touchX: Float, touchY: Float) {
        this.touchX = touchX
        this.touchY = touchY
    }

    fun setCurves(red: IntArray?, green: IntArray?, blue: IntArray?) {
        this.red = red
        this.green = green
        this.blue = blue
    }

    fun setMosaic(size: Float) {
        mosaicSize = size
    }

    private val algorithm: ImageAlgorithm? = if (filterId == FilterId.ORIGINAL) null else object : ImageAlgorithm() {
        override fun process(argb: IntArray, width: Int, height: Int) = apply(argb, width, height)
    }

    /** The processing stage of this filter, or null for ORIGINAL. */
    fun getAlgorithm(): ImageAlgorithm? = algorithm

    private fun apply(px: IntArray, w: Int, h: Int) {
        when (filterId) {
            FilterId.ORIGINAL -> Unit
            FilterId.BRIGHTNESS -> CpuFilters.brightness(px, value / 2f)
            FilterId.CONTRAST -> CpuFilters.contrast(px, value)
            FilterId.SATURATION -> CpuFilters.saturation(px, value)
            FilterId.VIVIDNESS -> CpuFilters.vividness(px, value)
            FilterId.EXPOSURE -> CpuFilters.exposure(px, value)
            FilterId.SHADOWS -> CpuFilters.shadows(px, value)
            FilterId.HIGH_LIGHT_AND_SHADOW -> CpuFilters.highlightAndShadow(px, value)
            FilterId.HUE -> CpuFilters.hue(px, value)
            FilterId.TEMPERATURE -> CpuFilters.temperature(px, value)
            FilterId.BLACK_WHITE -> CpuFilters.blackWhite(px, value)
            FilterId.SHARPEN -> CpuFilters.sharpen(px, w, h, value)
            FilterId.BLUR -> CpuFilters.blur(px, w, h, Math.round(value * Math.min(w, h) / 50f))
            FilterId.GRAIN -> CpuFilters.grain(px, w, h, amount, size)
            FilterId.FOGGED -> CpuFilters.fog(px, value)
            FilterId.SKIN_SMOOTH -> CpuFilters.smooth(px, w, h, value)
            // The skin panel stores the rosy level negated (slider 40 gives -0.4).
            FilterId.SKIN_ROSY -> CpuFilters.rosy(px, -value)
            FilterId.SKIN_WHITEN -> CpuFilters.whiten(px, value)
            FilterId.LUT -> CpuFilters.lut(px, lutTable, value)
            FilterId.SKETCH -> if (useSketch || colorSketch) CpuFilters.sketch(px, w, h, value, colorSketch)
            FilterId.LEN_BLUR -> CpuFilters.lensBlur(px, w, h, value, radius, gradientRadius, touchX, touchY)
            FilterId.VIGNETTE -> CpuFilters.vignette(px, w, h, value, radius)
            FilterId.W_BALANCE -> CpuFilters.whiteBalance(px, w, h, touchX, touchY)
            FilterId.CURVES -> CpuFilters.curves(px, red, green, blue)
            FilterId.MOSAIC -> CpuFilters.mosaic(px, w, h, Math.max(1f, mosaicSize * Math.min(w, h) / 100f).toInt())
        }
    }

    companion object {
        /** The filter with the stored id; ORIGINAL for an unknown id. */
        @JvmStatic
        fun fromId(id: Long): FilterId = FilterId.values().firstOrNull { it.id == id } ?: FilterId.ORIGINAL
    }
}
