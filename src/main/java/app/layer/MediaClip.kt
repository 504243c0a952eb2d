package app.layer

import android.graphics.PointF
import app.video.key.HistoryKey

/**
 * Clip state that is recorded under a HistoryKey. Type 2 clips default originDuration to 5_000_000;
 * every other type defaults it to 0.
 */
class MediaClip(
    key: HistoryKey,
    var path: String,
    val type: Int,
    var originWidth: Int = 0,
    var originHeight: Int = 0,
    var originRotation: Int = 0,
    var originDuration: Long = if (type == 2) 5_000_000L else 0L,
    var isMute: Boolean = false,
    var volume: Float = 1f,
    var engineStartTime: Long = 0L,
    var clipStartTime: Long = 0L,
    var clipEndTime: Long = 0L,
    var canvasRoi: ImageTransform = ImageTransform(key),
    var maskInfo: LutParameter? = null,
    var adjusts: List<Adjust> = ArrayList(),
    var reversePath: String = "",
    var speedScale: Float = 1f,
    var transformInfo: TransformInfo = TransformInfo(),
    var visible: Boolean = false
) : BaseParameter(key) {
    private val parameterStore = mutableListOf<CurvePoint>()
    private val pointStore = mutableListOf<PointF>()
    var curveConfig = CurveConfig()

    /**
     * Copies the clip under the same key.
     */
    constructor(other: MediaClip) : this(other.key, other)

    /**
     * Copies the clip under a new key. canvasRoi, maskInfo, adjusts and transformInfo are rebuilt
     * as new objects, so no instances are shared with other.
     */
    constructor(
        key: HistoryKey,
        other: MediaClip,
    ) : this(
        key = key,
        path = other.path,
        type = other.type,
        originWidth = other.originWidth,
        originHeight = other.originHeight,
        originRotation = other.originRotation,
        originDuration = other.originDuration,
        isMute = other.isMute,
        volume = other.volume,
        engineStartTime = other.engineStartTime,
        clipStartTime = other.clipStartTime,
        clipEndTime = other.clipEndTime,
        canvasRoi = ImageTransform(key, other.canvasRoi),
        maskInfo = other.maskInfo?.let { LutParameter(key, it) },
        adjusts = other.adjusts.map { Adjust(it) }.toMutableList(),
        reversePath = other.reversePath,
        speedScale = other.speedScale,
        transformInfo = TransformInfo(other.transformInfo),
        visible = other.visible,
    ) {
        // Goes through the setters so each CurvePoint and PointF is rebuilt rather than shared.
        setParameters(other.parameters)
        setPoints(other.points)
        updateCurveConfig(other.curveConfig)
    }

    // The first commit's picture-in-picture code (ReverseDialog, controller's PipUpdater,
    // AddCallback, SnapshotPipSetup) names these fields otherwise: endTime is where the overlay
    // starts in its source, duration where it ends there, timeOffset the source's length,
    // startTime where it starts on the timeline, alpha its volume, isReversed (reversed) that it
    // is muted, and level/layerIndex/trackIndex its width, height and rotation.
    var endTime: Long
        get() = clipStartTime
        set(value) { clipStartTime = value }
    var duration: Long
        get() = clipEndTime
        set(value) { clipEndTime = value }
    var timeOffset: Long
        get() = originDuration
        set(value) { originDuration = value }
    var startTime: Long
        get() = engineStartTime
        set(value) { engineStartTime = value }
    var alpha: Float
        get() = volume
        set(value) { volume = value }
    var isReversed: Boolean
        get() = isMute
        @JvmName("setMutedAsReversed") set(value) { isMute = value }
    var reversed: Boolean
        get() = isMute
        set(value) { isMute = value }
    var isVisible: Boolean
        get() = visible
        @JvmName("setVisibleFlag") set(value) { visible = value }
    var level: Int
        get() = originWidth
        set(value) { originWidth = value }
    var layerIndex: Int
        get() = originHeight
        set(value) { originHeight = value }
    var trackIndex: Int
        get() = originRotation
        set(value) { originRotation = value }
    // The snapshot's PiP setup (PipCallback) places an overlay by its width, height and transform.
    val width: Int get() = originWidth
    val height: Int get() = originHeight
    val transform: TransformInfo get() = transformInfo
    val displayPath: String
        @JvmName("displayPathProperty") get() = getDisplayPath()

    // Type 0 clips use the isMute file once one has been set.
    fun getDisplayPath(): String {
        // A blank or whitespace-only reversePath falls back to path.
        return if (type == 0 && reversePath.isNotBlank()) {
            reversePath
        } else {
            path
        }
    }

    /**
     * Exposes the live backing list, so it reflects later setParameters calls.
     */
    val parameters: List<CurvePoint>
        get() = parameterStore

    val points: List<PointF>
        get() = pointStore

    fun updateCurveConfig(curveConfig: CurveConfig) {
        // Keeps curveConfig.copy() rather than the caller's instance.
        this.curveConfig = curveConfig.copy()
    }

    fun setParameters(parameters: List<CurvePoint>) {
        parameterStore.clear()
        // Clears first, so an empty list leaves no parameters.
        parameterStore.addAll(parameters.map { CurvePoint(it) })
    }

    fun setPoints(points: List<PointF>) {
        pointStore.clear()
        // Makes a new PointF for each point, so later edits to the caller's points do not reach
        // this clip.
        pointStore.addAll(points.map { PointF(it.x, it.y) })
    }
}
