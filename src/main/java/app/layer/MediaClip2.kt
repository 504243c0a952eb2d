/*
 * Holds one media clip on the timeline: its source path, trim points, timeline position, speed,
 * volume, and the background, transform, transition, mask and adjustments attached to it, plus a
 * curve edit made of parameters, points and a config. The two copy constructors build a second
 * clip whose nested objects are fresh copies bound to the given key. They then copy the curve data
 * through the same replace methods that editors call. Getters work out the file to play and the
 * speed-scaled times from the stored fields each time they are read.
 */
package app.layer

import android.graphics.PointF
import app.video.key.HistoryKey

/**
 * Photos (TYPE_PHOTO) default to a duration of 5_000_000. Other types default to inPoint.
 * background and canvasRoi default to objects built with this key.
 */
class MediaClip2(
    key     : HistoryKey  = HistoryKey(),

    val path    : String,
    val sourceType    : Int,
    var layerIndex   : Int = 0,
    var width            : Int     = 0,
    var height           : Int     = 0,
    var quadrant         : Int     = 0,
    var inPoint  : Long   = 0,
    var outPoint : Long   = 0,
    var timelineStart   : Long   = 0,       var playbackDuration : Long  = if (sourceType == TYPE_PHOTO) 5_000_000 else inPoint ,
    var volume  : Float    = 1f,
    var isMuted    : Boolean = false,
    var speed   : Float   = 1f,
    var background : Background = Background(key),
    var transition     : TransitionClip?  = null ,
    var canvasRoi     : ImageTransform = ImageTransform(key),
    var mask : LutParameter? = null ,
    var reverseMode : Int = 0,
    var dataUser : Any?    = null,
    var adjusts    : MutableList<Adjust> = ArrayList(),
    var reversePath : String = ""
) : BaseParameter(key) {

    /**
     * Curve edit state stays private and mutable, and outside code changes it only through
     * resetEditing and the replace and update methods, which copy their inputs.
     */
    private val parameters : MutableList<CurvePoint> = ArrayList()
    private val points     : MutableList<PointF>     = ArrayList()
    var curveConfig    : CurveConfig = CurveConfig()
        private set
    /**
     * These are the same list objects as the private fields, typed read-only, so they reflect
     * every later replace or reset.
     */
    val parameterView  : List<CurvePoint> = parameters
    val pointView      : List<PointF>     = points

    /**
     * True only when both lists have entries, so a curve with parameters but no points counts as
     * absent.
     */
    val hasCurveData: Boolean get() = parameterView.isNotEmpty() && pointView.isNotEmpty()

    // 역재생 경로가 있으면 type 0 클립은 그 경로로 재생
    val playPath: String get() = if (sourceType == 0 && reversePath.isNotBlank()) reversePath else path

    /** The picked file the clip was made from (a draft's thumbnail source). */
    val sourceUri: String get() = path

    /** The file whose picture stands for the clip (a draft's preview). */
    val displayPath: String get() = path

    // 재생 속도를 반영한 시간
    val actualInTime: Long get() = (inPoint / speed).toLong()
    /**
     * Times are divided by speed, so faster playback shortens them: a playbackDuration of
     * 5_000_000 at speed 2f gives 2_500_000. A speed of 0f gives Infinity, which toLong clamps to
     * Long.MAX_VALUE.
     */
    val actualDuration: Long get() = (playbackDuration / speed).toLong()
    val actualStart: Long get() = (timelineStart / speed).toLong()


    constructor(
        other: MediaClip2
    ) : this(other.key, other)

    /**
     * Background, transform, transition, mask and adjusts are rebuilt under the new key, while
     * dataUser is passed on as the same reference.
     */
    constructor(
        key: HistoryKey,
        other: MediaClip2
    ) :
    this(
        key = key,
        path = other.path,
        sourceType = other.sourceType,
        layerIndex = other.layerIndex,
        width = other.width,
        height = other.height,
        quadrant = other.quadrant,
        inPoint = other.inPoint,
        outPoint = other.outPoint,
        timelineStart = other.timelineStart,
        playbackDuration = other.playbackDuration,
        volume = other.volume,
        isMuted = other.isMuted,
        speed = other.speed,
        background = Background(key, other.background),
        transition = other.transition?.let { TransitionClip(key, it) },
        canvasRoi = ImageTransform(key, other.canvasRoi),
        mask = other.mask?.let { LutParameter(key, it) },
        reverseMode = other.reverseMode,
        dataUser = other.dataUser,
        adjusts = other.adjusts.map { Adjust(it) }.toMutableList(),
        reversePath = other.reversePath
    ) {
        // Runs after the primary constructor, so the curve lists and config get independent copies
        // rather than the other clip's objects.
        replaceParameters(other.parameterView)
        replacePoints(other.pointView)
        updateCurveConfig(other.curveConfig)
    }

    /** ──────────────────── 편집 메서드 ──────────────────── */

    /** 편집 데이터 초기화 */
    fun resetEditing() { parameters.clear(); points.clear(); curveConfig = CurveConfig() }

    // parameters/points 통째 교체
    fun replaceParameters(parameters: List<CurvePoint>) {
        this.parameters.clear()
        this.parameters.addAll(parameters.map { CurvePoint(it) })  // ← 깊은 복사
    }

    fun replacePoints(points: List<PointF>) {
        this.points.clear()
        this.points.addAll(points.map { PointF(it.x, it.y) })
    }

    fun updateCurveConfig(curveConfig: CurveConfig) {
        this.curveConfig = curveConfig.copy() // ← 외부 참조 끊기(방탄)
    }


    /**
     * This is what selects the 5_000_000 default duration, whereas playPath compares sourceType
     * with 0 directly.
     */
    companion object { const val TYPE_PHOTO = 2
    }
}
