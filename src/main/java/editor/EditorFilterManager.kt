/*
 * Applies a stack of photo-editing filters to a bitmap through a GPU image processor and returns
 * rendered pixels through a listener. Two parallel lists track the filters: processes holds the
 * FilterTypes objects and addedTypes their ids, and addProcess and replaceProcesses keep the two
 * in step. setListener and setBitmap are meant to be called first. The apply methods then reset
 * every tracked filter to a neutral value, push new parameters while toggling rendering, and call
 * render. Rendered frames reach onFrame, which copies them into the stored bitmap and calls the
 * listener. Most public methods return early once the processor is null or released.
 */
package editor

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.fenvaro.media.matrix.proc.GpuImageProc
import com.fenvaro.media.matrix.proc.GpuImageProcConfig
import com.fenvaro.media.matrix.proc.output.ImageDataOutput
import editor.FilterTypes.FilterId
import app.filter.FilterParams
import java.nio.ByteBuffer

/**
 * context is used to build each FilterTypes and to load LUT resources in applyParameterToFilter.
 */
class EditorFilterManager(
    private val context: Context,
    private val enabled: Boolean
) {
    private val TAG = "EditorFilterManager"

    /**
     * 已添加的处理算法
     */
    private val processes = ArrayList<FilterTypes>()

    /**
     * 已添加的类型，用于快速判断是否添加
     */
    private val addedTypes = ArrayList<FilterId>()

    /**
     * setListener must run before the processor delivers any frame, because onFrame reads this
     * property before it checks whether the data is null.
     */
    private lateinit var iFilterManager: ResultListener
    /**
     * Incremented on every frame and reset to 0 when a frame reaches the copy step. It therefore
     * counts consecutive frames skipped because the data was null or the bitmap was missing or
     * recycled.
     */
    private var frameTimes = 0
    /**
     * This is the destination onFrame copies into. Its pixel count must match the frame's
     * width*height, or copyPixelsFromBuffer throws because the buffer holds too few bytes.
     */
    private var bitmap: Bitmap? = null
    private var buffer: ByteBuffer? = null

    /**
     * GPU操作
     */
    private var gpuProc: GpuImageProc? = null

    /**
     * 绑定输出
     */
    private val output = object : ImageDataOutput() {
        override fun onFrame(data: ByteArray?, width: Int, height: Int) {
            frameTimes++
            // 未设置回调时直接抛出异常
            val resultListener = iFilterManager
            if (data != null && bitmap?.isRecycled == false) {
                try {
                    frameTimes = 0
                    // A new buffer is allocated for every frame at 4 bytes per pixel. For example,
                    // a 1000x800 frame needs 3,200,000 bytes, and data longer than that makes put
                    // throw.
                    buffer = ByteBuffer.allocate(width * height * 4)
                    buffer!!.rewind()
                    buffer!!.put(data)
                    // The second rewind moves the position back to 0. Without it,
                    // copyPixelsFromBuffer would start reading at the end and find no remaining
                    // bytes.
                    buffer!!.rewind()
                    bitmap!!.copyPixelsFromBuffer(buffer!!)
                    resultListener.onBitmapReady(bitmap!!)
                } catch (e: OutOfMemoryError) {
                    Log.e(TAG, "onImageAvailable e=" + e.message)
                }
            }
        }
    }

    /**
     * Wires output into the processor configuration so rendered frames arrive in onFrame. The
     * other builder arguments are fixed.
     */
    private fun buildAlgorithm(output: ImageDataOutput): GpuImageProcConfig {
        return GpuImageProcConfig.Builder(0, "", output, false, false).build()
    }

    /**
     * Initializers run in declaration order, so output already exists here. gpuProc is always
     * still null at this point, so each manager creates exactly one processor.
     */
    init {
        if (null == gpuProc) {
            val configuration = buildAlgorithm(output)
            gpuProc = GpuImageProc(configuration)
        }
    }

    /**
     * 设置结果回调
     */
    fun setListener(listener: ResultListener) {
        this.iFilterManager = listener
    }

    /**
     * 设置图片
     */
    fun setBitmap(b: Bitmap) {
        // The same bitmap serves as the processor input and as the target onFrame writes into, so
        // its pixels are overwritten by results.
        this.bitmap = b
        if (!gpuProc!!.isReleased()) {
            gpuProc!!.setInput(bitmap!!)
        }
    }

    /**
     * 应用参数
     */
    fun applyParameter(parameter: FilterParams, bitmap: Bitmap): Bitmap {
        // Returns the argument object as received. Processed pixels come back through onFrame into
        // the stored bitmap.
        val gpuProcess = this.gpuProc ?: return bitmap
        if(gpuProcess.isReleased()) return bitmap
        // Resetting first returns every other tracked filter to neutral, so only this one
        // parameter takes effect.
        resetProcesses()
        setRendering(false)
        applyParameterToFilter(parameter, false)
        setRendering(true)
        gpuProcess.render(bitmap)
        return bitmap
    }

    fun applyImageProcess(imageProcess: FilterTypes) {
        val gpuProcess = this.gpuProc ?: return
        if(gpuProcess.isReleased()) return
        // Both lists are emptied so that they hold only this filter. No remove call is made on the
        // processor for the dropped filters.
        replaceProcesses(imageProcess)
        // processes is replaced even when getAlgorithm returns null; in that case nothing is
        // passed to gpuProcess.addAlgorithm.
        gpuProcess.addAlgorithm(imageProcess.getAlgorithm() ?: return)
    }

    /**
     * 应用参数
     */
    fun applyParameters(list: List<FilterParams>, bitmap: Bitmap): Bitmap {
        val gpuProcess = this.gpuProc ?: return bitmap
        if(gpuProcess.isReleased()) return bitmap
        resetProcesses()
        // Passing true as fromBeauty forces every FilterId covered by applyIfChanged to be
        // reapplied, even when its intensity equals the value left by the reset.
        applyParameterList(list, true)
        setRendering(false)
        gpuProcess.render(bitmap)
        setRendering(true)
        return bitmap
    }

    /**
     * 使用参数设置到处理中
     */
    fun applyParameterList(list: List<FilterParams>, fromBeauty: Boolean) {
        // Each parameter gets its own pause and resume pair around its update.
        list.forEach {
            setRendering(false)
            applyParameterToFilter(it, fromBeauty)
            setRendering(true)
        }
    }

    /**
     * Counts updates actually pushed: those applied by applyIfChanged plus every GRAIN, LUT,
     * SKETCH and LEN_BLUR update.
     */
    private var runTimes = 0

    /**
     * Skips redundant updates. For example, with intensity 0.4 and it.value 0.4 nothing runs
     * unless changeRequired is true. With an intensity of 0.5, the value is applied.
     */
    fun applyIfChanged(parameter: FilterParams, it: FilterTypes, changeRequired: Boolean) {
        if(parameter.intensity != it.value || changeRequired) {
            runTimes++
            it.applyValue(it, parameter.intensity)
        }
    }

    /**
     * 应用滤镜
     */
    fun applyParameterToFilter(parameter: FilterParams, changeRequired: Boolean) {
        val filterId = parameter.filterId
        val filter: FilterTypes? =
            if (filterId !in addedTypes) addProcess(filterId) else findProcess(filterId)
        // findProcess returns null if an id is in addedTypes but missing from processes.
        if (null == filter) return

        when (filterId) {
            FilterId.ORIGINAL -> {
                // Nothing.
            }
            FilterId.CONTRAST -> {
                // Intensity is scaled down per filter here: an intensity of 0.9 becomes a contrast
                // of 0.3, and for HUE below, 0.7 becomes 0.1.
                val value = parameter.intensity / 3
                filter.applyValue(filter, value)
            }
            FilterId.EXPOSURE -> {
                val value = parameter.intensity / 2
                filter.applyValue(filter, value)
            }
            FilterId.SKIN_ROSY -> {
                filter.applyValue(filter, parameter.intensity)
            }
            // These filters go through applyIfChanged, so unchanged values are skipped unless
            // changeRequired is set.
            FilterId.SHARPEN, FilterId.VIVIDNESS, FilterId.BRIGHTNESS, FilterId.SATURATION,
            FilterId.SHADOWS, FilterId.BLACK_WHITE, FilterId.HIGH_LIGHT_AND_SHADOW,
            FilterId.BLUR, FilterId.FOGGED, FilterId.SKIN_SMOOTH, FilterId.SKIN_WHITEN -> {
                applyIfChanged(parameter, filter, changeRequired)
            }
            /* 色相 */
            FilterId.HUE -> {
                val value = parameter.intensity / 7

                filter.applyValue(filter, value)
            }
            FilterId.TEMPERATURE -> {
                val value = parameter.intensity / 2
                filter.applyValue(filter, value)
            }
            FilterId.GRAIN -> {
                // GRAIN, LUT, SKETCH and LEN_BLUR are always applied and counted, with no change
                // check.
                runTimes++
                filter.setGrain(parameter.amountSize, parameter.grainSize)
            }
            FilterId.LUT -> {
                runTimes++
                filter.applyLut(context.resources, parameter.lut, true, parameter.intensity)
            }
            FilterId.SKETCH -> {
                runTimes++
                filter.setSketch(parameter.intensity, parameter.colorSketch, parameter.useSketch)
            }
            FilterId.LEN_BLUR -> {
                runTimes++
                filter.setLensBlur(
                        parameter.intensity, parameter.radius,
                        parameter.gradientRadius, parameter.touchX, parameter.touchY)
            }
            FilterId.VIGNETTE -> {
                // The radius is halved, so a radius of 0.8 is sent as 0.4.
                filter.setVignette(parameter.intensity, parameter.radius / 2)
            }
            FilterId.W_BALANCE -> {
                filter.setWhiteBalance(parameter.touchX, parameter.touchY)
            }
            FilterId.CURVES -> {
                filter.setCurves(
                    parameter.curve.redCurve, parameter.curve.greenCurve,
                    parameter.curve.blueCurve)
            }
            FilterId.MOSAIC -> {
                filter.setMosaic(parameter.opacity)
            }
        }
    }

    /**
     * 渲染
     */
    fun setRendering(rendering: Boolean) {
        val gpuProcess = this.gpuProc ?: return
        if (gpuProcess.isReleased()) return
        gpuProcess.setRendering(rendering)
    }

    /**
     * 重置
     */
    fun resetProcesses() {
        val gpuProcess = this.gpuProc ?: return
        if (gpuProcess.isReleased()) return
        resetAllProcesses(false)
    }

    /** 重置已添加的过滤选项 */
    private fun resetAllProcesses(processPaused: Boolean) {
        // With more than one tracked filter, rendering is switched off before each reset and only
        // switched back on after the loop. Value-based filters are zeroed only when non-zero,
        // which avoids redundant calls. The others always receive the fixed arguments shown.
        val gpuProcess = this.gpuProc ?: return
        if (gpuProcess.isReleased()) return
        var sharpenFilter: FilterTypes? = null
        processes.forEach {
            if (processes.size > 1)
                gpuProcess.setRendering(false)

            when (it.filterId) {
                FilterId.SHARPEN -> {
                    sharpenFilter = it
                    if (it.value != 0f) it.applyValue(
                        it,
                        0f
                    )
                }
                FilterId.CONTRAST -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.VIVIDNESS -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.BRIGHTNESS -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.SATURATION -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.SHADOWS -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.EXPOSURE -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.HUE -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.BLACK_WHITE -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.TEMPERATURE -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.HIGH_LIGHT_AND_SHADOW -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.BLUR -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.GRAIN -> it.setGrain(0f, 0f)
                FilterId.LUT -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.SKETCH -> it.setSketch(0f, colorSketch = false, useSketch = false)
                FilterId.FOGGED -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.SKIN_SMOOTH -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.SKIN_ROSY -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.SKIN_WHITEN -> if (it.value != 0f) it.applyValue(
                    it,
                    0f
                )
                FilterId.LEN_BLUR -> it.setLensBlur(0f, 0f, 0f, -1f, -1f)
                FilterId.VIGNETTE -> it.setVignette(
                    0.5f,
                    0f
                )
                FilterId.W_BALANCE -> it.setWhiteBalance(-1f, -1f)
                FilterId.CURVES -> it.setCurves(null, null, null)
                FilterId.MOSAIC -> it.setMosaic(3f)
                else -> return@forEach
            }
        }

        // Only false reaches this method from resetProcesses. When true, sharpen is zeroed again
        // after rendering resumes, even if it was already 0.
        if (processPaused) {
            gpuProcess.setRendering(true)
            sharpenFilter?.let { it.applyValue(it, 0f) }
        }

        gpuProcess.setRendering(true)
    }

    private fun replaceProcesses(filter: FilterTypes) {
        // addedTypes is reset to match processes.
        processes.clear()
        addedTypes.clear()
        addedTypes.add(filter.filterId)
        processes.add(filter)
    }

    /**
     * Re-registers each tracked algorithm with the processor in list order, skipping filters
     * without one. Nothing is restored after release.
     */
    fun reapplyAlgorithms() {
        processes.forEach { process ->
            process.getAlgorithm()?.let {
                if(gpuProc?.isReleased() == false)
                    gpuProc?.restoreAlgorithm(it)
            }
        }
    }

    /**
     * A linear scan that returns the first filter with a matching id.
     */
    private fun findProcess(type: FilterId): FilterTypes? {
        processes.forEach {
            if (type == it.filterId)
                return it
        }

        return null
    }

    /**
     * The addedTypes check keeps an id from being added twice.
     */
    fun addProcessIfMissing(id: FilterId) {
        if (id !in addedTypes) {
            addProcess(id)
        }
    }

    /**
     * Performs no duplicate check itself, since callers test addedTypes first. The filter is
     * tracked even when it has no algorithm to register.
     */
    private fun addProcess(type: FilterId): FilterTypes {
        addedTypes.add(type)

        val it = FilterTypes(type, context)
        val algorithm = it.getAlgorithm()
        processes.add(it)

        algorithm?.let { gpuProc?.addAlgorithm(algorithm) }
        return it
    }

    /**
     * 释放所有
     */
    fun release() {
        // After release, most methods here return early through their isReleased checks, and a
        // second call to release returns immediately.
        val gpuProcess = this.gpuProc ?: return
        if(gpuProcess.isReleased()) return
        gpuProcess.release()
    }

    companion object
}
