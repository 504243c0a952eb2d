/*
 * Robolectric shadows that bind the native methods of the engine classes (libfenvaro-editor-v2
 * and libffmpeg, which cannot be loaded here) to the plain stand-ins in stubs/: EditorV2Native and
 * FfmpegProcess. robolectric.properties lists them and instruments the engine packages, so
 * System.loadLibrary is skipped and each native method lands here. Natives without a shadow
 * method (most setters) do nothing.
 */
package com.fenvaro.media.matrix.natives

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.RectF
import android.view.Surface
import com.fenvaro.media.matrix.command.FFmpegCmd
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.EngineCallback
import com.fenvaro.media.matrix.editor_v2.VideoState
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import com.fenvaro.media.matrix.editor_v2.component.PagStickerBaseComponent
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
import com.fenvaro.media.matrix.editor_v2.data.PagStickerInfo
import com.fenvaro.media.matrix.editor_v2.data.PositionInfo
import com.fenvaro.media.matrix.editor_v2.data.SpeedRange
import org.libpag.PAGFile
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.nio.ByteBuffer

/**
 * A bitmap's pixels as the engine takes them (NativeImage: RGBA bytes, as a device copies them
 * out). Here copyPixelsToBuffer gives another order: Robolectric's legacy bitmaps give big-endian
 * ARGB ints, its native graphics the host Skia's BGRA; a probe pixel tells where each channel lies.
 */
internal fun rgba(bytes: ByteArray): ByteArray {
    // A one-pixel probe with known channels (alpha 255, red 1, green 2, blue 3) shows the byte
    // order that copyPixelsToBuffer uses in this environment.
    val probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.argb(255, 1, 2, 3)) }
    // The four probe bytes are read as unsigned values so that 255 can be found.
    val order = ByteBuffer.allocate(4).also { probe.copyPixelsToBuffer(it) }.array().map { it.toInt() and 255 }
    // from[k] is where the platform order keeps red, green, blue and alpha. With ARGB order
    // [255,1,2,3], from is [1,2,3,0]; with BGRA order [3,2,1,255], from is [2,1,0,3].
    val from = listOf(1, 2, 3, 255).map { order.indexOf(it) }
    val out = ByteArray(bytes.size)
    // Only whole four-byte pixels are copied: for 10 input bytes, i takes the values 0 and 4, and
    // output bytes 8 and 9 stay 0.
    for (i in 0 until bytes.size / 4 * 4 step 4) {
        for (k in 0..3) out[i + k] = bytes[i + from[k]]
    }
    return out
}

/**
 * Each engine native is sent to EditorV2Native with the same engine handle; only the argument
 * shapes change.
 */
@Implements(AVEngine::class)
class ShadowAVEngine {
    @Implementation
    fun createEngine(): Long = EditorV2Native.createEngine()

    @Implementation
    fun setEngineCallback(engineHandle: Long, callback: EngineCallback) {
        // The engine's callback object becomes a lambda that passes the type and value on
        // unchanged.
        EditorV2Native.setEngineCallback(engineHandle) { type, value -> callback.onCallback(type, value) }
    }

    @Implementation
    fun surfaceCreated(engineHandle: Long, surface: Surface) = EditorV2Native.surfaceCreated(engineHandle)

    @Implementation
    fun surfaceChanged(engineHandle: Long, width: Int, height: Int) = EditorV2Native.surfaceChanged(engineHandle, width, height)

    @Implementation
    fun surfaceDestroyed(engineHandle: Long) = EditorV2Native.surfaceDestroyed(engineHandle)

    @Implementation
    fun release(engineHandle: Long) = EditorV2Native.release(engineHandle)

    @Implementation
    fun start(engineHandle: Long) = EditorV2Native.start(engineHandle)

    @Implementation
    fun pause(engineHandle: Long) = EditorV2Native.pause(engineHandle)

    @Implementation
    fun seekStart(engineHandle: Long) = EditorV2Native.seekStart(engineHandle)

    @Implementation
    fun seekStop(engineHandle: Long) = EditorV2Native.seekStop(engineHandle)

    @Implementation
    fun seekTo(engineHandle: Long, position: Long) = EditorV2Native.seekTo(engineHandle, position)

    /**
     * The engine's setLoop is delivered to EditorV2Native.setLooping.
     */
    @Implementation
    fun setLoop(engineHandle: Long, loop: Boolean) = EditorV2Native.setLooping(engineHandle, loop)

    @Implementation
    fun render(engineHandle: Long) = EditorV2Native.render(engineHandle)

    @Implementation
    fun setWidgetsVisible(engineHandle: Long, visible: Boolean) = EditorV2Native.setWidgetsVisible(engineHandle, visible)

    @Implementation
    fun enableMarker(engineHandle: Long, sticker: Long) = EditorV2Native.enableMarker(engineHandle, sticker)

    @Implementation
    fun disableMarker(engineHandle: Long) = EditorV2Native.disableMarker(engineHandle)

    /**
     * The CompositeParams are split into path, width, height, frame rate and audio flag.
     */
    @Implementation
    fun export(engineHandle: Long, params: CompositeParams) = EditorV2Native.export(
        engineHandle, params.compositePath, params.compositeSize.width, params.compositeSize.height,
        params.compositeFrameRate, params.hasAudio
    )

    @Implementation
    fun cancelExport(engineHandle: Long) = EditorV2Native.cancelExport(engineHandle)

    /**
     * The size comes from estimateSize, using the composite dimensions and the two bit rates
     * compositeVb and compositeAb.
     */
    @Implementation
    fun getVideoSize(engineHandle: Long, params: CompositeParams): Long = EditorV2Native.estimateSize(
        engineHandle, params.compositeSize.width, params.compositeSize.height, params.compositeVb, params.compositeAb
    )
}

@Implements(VideoState::class)
class ShadowVideoState {
    @Implementation
    fun getDuration(engineHandle: Long): Long = EditorV2Native.getDuration(engineHandle)

    @Implementation
    fun getPosition(engineHandle: Long): Long = EditorV2Native.getPosition(engineHandle)

    @Implementation
    fun getVideoStatus(engineHandle: Long): Int = EditorV2Native.getStatus(engineHandle)
}

/**
 * RealObject is the component whose native was called, so add and remove results can be reported
 * back to it. State is read from EditorV2Native.component(handle), and getters return 0 when a
 * handle has no record.
 */
@Implements(AVComponent::class)
open class ShadowAVComponent {
    @RealObject
    lateinit var realComponent: AVComponent

    /**
     * Looks up the record for a component handle; null means there is none.
     */
    private fun c(handle: Long) = EditorV2Native.component(handle)

    @Implementation
    fun createComponentByPath(path: String, componentType: Int): Long = EditorV2Native.createComponentByPath(path, componentType)

    @Implementation
    fun createComponentByType(componentType: Int): Long = EditorV2Native.createComponentByType(componentType)

    @Implementation
    fun createTransition(engineHandle: Long, video1: Long, video2: Long, transitionType: Int): Long =
        EditorV2Native.createTransition(engineHandle, video1, video2, transitionType)

    /**
     * An effect is a component of type 5, with the requested effect type stored under the setting
     * "effectType".
     */
    @Implementation
    fun createEffect(effectType: Int): Long = EditorV2Native.createComponentByType(5).also {
        EditorV2Native.setting(it, "effectType", effectType)
    }

    /**
     * An empty template is a component of type 7, with the caller's componentType stored under the
     * setting "templateType".
     */
    @Implementation
    fun createEmptyTemplate(componentType: Int): Long = EditorV2Native.createComponentByType(7).also {
        EditorV2Native.setting(it, "templateType", componentType)
    }

    /**
     * The format argument is ignored; the bytes are reordered by rgba before they are stored.
     */
    @Implementation
    fun setExtImage(handle: Long, format: Int, width: Int, height: Int, bytes: ByteArray) =
        EditorV2Native.setImage(handle, width, height, rgba(bytes))

    @Implementation
    fun getSourceDuration(handle: Long): Long = c(handle)?.sourceDuration ?: 0L

    @Implementation
    fun setSpeedRanges(engineHandle: Long, componentHandle: Long, speedRanges: List<SpeedRange>) {
        // toList stores a new list, so later changes to the caller's list do not reach the record.
        c(componentHandle)?.speedRanges = speedRanges.toList()
    }

    @Implementation
    fun addComponent(engineHandle: Long, componentHandle: Long) {
        // The add's result comes back through the lambda and becomes onAddSuccess or onAddFailed
        // on the real component.
        EditorV2Native.addComponent(engineHandle, componentHandle) { ok ->
            if (ok) realComponent.onAddSuccess() else realComponent.onAddFailed()
        }
    }

    @Implementation
    fun removeComponent(engineHandle: Long, componentHandle: Long) {
        EditorV2Native.removeComponent(engineHandle, componentHandle)
        // onRemoved follows the removal directly, whatever the handle was.
        realComponent.onRemoved()
    }

    @Implementation
    fun getClipDuration(handle: Long): Long = c(handle)?.let { it.clipEnd - it.clipStart } ?: 0L

    @Implementation
    fun getClipStartTime(handle: Long): Long = c(handle)?.clipStart ?: 0L

    @Implementation
    fun getClipEndTime(handle: Long): Long = c(handle)?.clipEnd ?: 0L

    @Implementation
    fun setClipStartTime(componentHandle: Long, engineHandle: Long, value: Long) {
        // The engine handle is unused, and an unknown component handle is ignored silently; the
        // same holds for the other setters.
        c(componentHandle)?.clipStart = value
    }

    @Implementation
    fun setClipEndTime(componentHandle: Long, engineHandle: Long, value: Long) {
        c(componentHandle)?.clipEnd = value
    }

    @Implementation
    fun getEngineDuration(handle: Long): Long = c(handle)?.let { it.engineEnd - it.engineStart } ?: 0L

    @Implementation
    fun getEngineStartTime(handle: Long): Long = c(handle)?.engineStart ?: 0L

    @Implementation
    fun getEngineEndTime(handle: Long): Long = c(handle)?.engineEnd ?: 0L

    @Implementation
    fun setEngineStartTime(componentHandle: Long, engineHandle: Long, value: Long) {
        c(componentHandle)?.engineStart = value
    }

    @Implementation
    fun setEngineEndTime(componentHandle: Long, engineHandle: Long, value: Long) {
        c(componentHandle)?.engineEnd = value
    }

    @Implementation
    fun release(componentHandle: Long) = EditorV2Native.releaseComponent(componentHandle)

    /** Where a visual component sits (centre, scale, rotation), kept as the setting "position". */
    @Implementation
    fun setPositionInfo(engineHandle: Long, handle: Long, positionInfo: PositionInfo) {
        // copy gets a fresh Point, so if the caller mutates its centre Point afterwards, the
        // stored setting does not change.
        EditorV2Native.setting(handle, "position", positionInfo.copy(centerXY = Point(positionInfo.centerXY)))
    }
}

@Implements(VideoBaseComponent::class)
open class ShadowVideoBaseComponent : ShadowAVComponent() {
    /**
     * The parent's lookup is private, so this class has its own.
     */
    private fun c(handle: Long) = EditorV2Native.component(handle)

    @Implementation
    fun width(engineHandle: Long, avVideoHandle: Long): Int = c(avVideoHandle)?.width ?: 0

    @Implementation
    fun height(engineHandle: Long, avVideoHandle: Long): Int = c(avVideoHandle)?.height ?: 0

    /**
     * The whole frame in source pixels, or null when the handle has no record.
     */
    private fun fullRect(handle: Long): RectF? = c(handle)?.let { RectF(0f, 0f, it.width.toFloat(), it.height.toFloat()) }

    @Implementation
    fun startCrop(engineHandle: Long, avVideoHandle: Long): RectF? =
        (EditorV2Native.getSetting(avVideoHandle, "contentRoi") as? RectF) ?: fullRect(avVideoHandle)

    @Implementation
    fun getContentRoi(engineHandle: Long, avVideoHandle: Long): RectF? =
        (EditorV2Native.getSetting(avVideoHandle, "contentRoi") as? RectF) ?: fullRect(avVideoHandle)

    @Implementation
    fun getDefaultRoi(engineHandle: Long, avVideoHandle: Long): RectF? = fullRect(avVideoHandle)

    /** The app gives the content ROI in fractions of the frame; it is kept in source pixels, as setCropRoi's. */
    @Implementation
    fun setContentRoi(engineHandle: Long, avVideoHandle: Long, left: Float, top: Float, right: Float, bottom: Float, isRefreshSurfaceSize: Boolean) {
        val c = c(avVideoHandle) ?: return
        // Fractions are scaled by the source size: a left of 0.25 on a 1920-pixel-wide source is
        // stored as 480. With no record, nothing is stored.
        EditorV2Native.setting(avVideoHandle, "contentRoi", RectF(left * c.width, top * c.height, right * c.width, bottom * c.height))
    }

    @Implementation
    fun setCropRoi(engineHandle: Long, avVideoHandle: Long, left: Float, top: Float, right: Float, bottom: Float, isRefreshSurfaceSize: Boolean) {
        // Already in pixels, so it is stored as given under the same key; whichever of the two
        // setters ran last decides the ROI.
        EditorV2Native.setting(avVideoHandle, "contentRoi", RectF(left, top, right, bottom))
    }

    /** Source time to played time: a constant speed divides it. */
    @Implementation
    fun videoPtsToCurvePts(engineHandle: Long, avVideoHandle: Long, requestPTS: Long): Long =
        (requestPTS / (c(avVideoHandle)?.speed ?: 1f).coerceAtLeast(0.01f)).toLong()

    /** Played time to source time. */
    @Implementation
    fun getCurvePts(engineHandle: Long, avVideoHandle: Long, requestPTS: Long): Long =
        (requestPTS * (c(avVideoHandle)?.speed ?: 1f)).toLong()

    @Implementation
    fun setVideoGaussBlur(engineHandle: Long, avVideoHandle: Long, blur: Float) {
        EditorV2Native.setting(avVideoHandle, "blur", blur)
    }

    @Implementation
    fun setNoneBg(engineHandle: Long, avVideoHandle: Long) = EditorV2Native.setBackground(avVideoHandle, EditorV2Native.BG_NONE)

    @Implementation
    fun setDefaultBg(engineHandle: Long, avVideoHandle: Long) = EditorV2Native.setBackground(avVideoHandle, EditorV2Native.BG_DEFAULT_GAUSS)

    @Implementation
    fun setColorBg(engineHandle: Long, avVideoHandle: Long, r: Int, g: Int, b: Int) =
        EditorV2Native.setBackground(avVideoHandle, EditorV2Native.BG_PURE_COLOR, rgb = (r shl 16) or (g shl 8) or b)

    /**
     * The image format is ignored; the bytes are reordered by rgba, as in setPatternBg below.
     */
    @Implementation
    fun setCustomBg(engineHandle: Long, avVideoHandle: Long, nativeImageFormat: Int, width: Int, height: Int, bytes: ByteArray) =
        EditorV2Native.setBackground(avVideoHandle, EditorV2Native.BG_CUSTOM_IMAGE, width = width, height = height, rgba = rgba(bytes))

    @Implementation
    fun setPatternBg(engineHandle: Long, avVideoHandle: Long, nativeImageFormat: Int, width: Int, height: Int, bytes: ByteArray) =
        EditorV2Native.setBackground(avVideoHandle, EditorV2Native.BG_PATTERN, width = width, height = height, rgba = rgba(bytes))

    @Implementation
    fun setVideoRotate(engineHandle: Long, avVideoHandle: Long, rotate: Int) {
        EditorV2Native.setting(avVideoHandle, "rotate", rotate)
    }

    @Implementation
    fun setVideoFlip(engineHandle: Long, avVideoHandle: Long, flipType: Int) {
        EditorV2Native.setting(avVideoHandle, "flip", flipType)
    }
}

/**
 * Speed, loop and volume are written to the component's record; handles without a record are
 * ignored.
 */
@Implements(AVAudio::class)
open class ShadowAVAudio : ShadowAVComponent() {
    @Implementation
    fun setSpeed(engineHandle: Long, componentHandle: Long, speed: Float) {
        EditorV2Native.component(componentHandle)?.speed = speed
    }

    @Implementation
    fun setLoop(componentHandle: Long, loop: Boolean) {
        EditorV2Native.component(componentHandle)?.loop = loop
    }

    @Implementation
    fun setAudioVolume(engineHandle: Long, componentHandle: Long, volume: Float) {
        EditorV2Native.component(componentHandle)?.volume = volume
    }
}

@Implements(PagStickerBaseComponent::class)
open class ShadowPagStickerBaseComponent : ShadowAVComponent() {
    /**
     * The real sticker provides the path that the PAG file is loaded from.
     */
    @RealObject
    lateinit var realSticker: PagStickerBaseComponent

    /**
     * A sticker's duration is its record's sourceDuration, or 0 when there is no record.
     */
    @Implementation
    fun duration(engineHandle: Long, handle: Long): Long = EditorV2Native.component(handle)?.sourceDuration ?: 0L

    @Implementation
    fun width(engineHandle: Long, handle: Long): Int = pag()?.width() ?: 0

    @Implementation
    fun height(engineHandle: Long, handle: Long): Int = pag()?.height() ?: 0

    @Implementation
    fun pagFile(engineHandle: Long, handle: Long): PAGFile? = pag()

    /**
     * Loads the file again on every call, so width and height each load it once; when the load
     * gives null, they return 0.
     */
    private fun pag(): PAGFile? = PAGFile.Load(realSticker.path)

    /** Where an animated sticker sits, kept as the setting "location". */
    @Implementation
    fun updateLocationInfo(
        engineHandle: Long, handle: Long, centerX: Int, centerY: Int, width: Int, height: Int,
        rotation: Float, forceUpdate: Boolean
    ) {
        // The sticker's geometry is stored as a PagStickerInfo; forceUpdate is not used.
        EditorV2Native.setting(handle, "location", PagStickerInfo(centerX, centerY, width, height, rotation))
    }
}

/**
 * exec passes the arguments on (null becomes an empty array, argc is ignored), sends each progress
 * report in seconds to the real FFmpegCmd, and calls onExecuted with the return code before
 * returning it.
 */
@Implements(FFmpegCmd::class)
class ShadowFFmpegCmd {
    @RealObject
    lateinit var realCmd: FFmpegCmd

    @Implementation
    fun exec(argc: Int, argv: Array<String>?): Int {
        val ret = FfmpegProcess.exec(argv ?: emptyArray()) { seconds -> realCmd.onProgress(seconds) }
        realCmd.onExecuted(ret)
        return ret
    }

    @Implementation
    fun cancelNative() = FfmpegProcess.cancel()

    /**
     * The duration of the file at filePath, in milliseconds.
     */
    @Implementation
    fun getMediaDuration(filePath: String): Long = FfmpegProcess.mediaDurationMs(filePath)
}
