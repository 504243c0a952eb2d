package app.layer

import app.video.key.HistoryKey

class LiveStickerParameter(
    key: HistoryKey,

    /**图层路径**/
    val path: String,

    /**图层标题**/
    val title: String?,

    /**图层宽**/
    val width: Int,

    /**图层高**/
    val height: Int,

    /**图层起始时间**/
    var startTime: Long,

    /**图层结束时间**/
    var endTime: Long,

    /**图层变换信息**/
    var transformInfo: TransformInfo = TransformInfo(),

    /**图层顺序**/
    var order: Int = 0,

    /**图层透明度**/
    var opacity: Int
) : BaseParameter(key) {

    /**
     * A live sticker picked from the catalog (ext.toLiveStickerModel): its PAG file, the folder its
     * resources are read from, its size and place; untitled, fully opaque.
     */
    constructor(
        key: HistoryKey,
        path: String,
        sourceDir: String?,
        width: Int,
        height: Int,
        startTime: Long,
        endTime: Long,
        order: Int
    ) : this(key, path, null, width, height, startTime, endTime, TransformInfo(), order, 255) {
        this.sourceDir = sourceDir
    }

    /** The sticker's placement, as the snapshot's sticker setup names it. */
    val transform: TransformInfo get() = transformInfo

    /** The folder the sticker's resources are read from (a catalog sticker); null when unknown. */
    var sourceDir: String? = null

    /**复制构造函数**/
    constructor(key: HistoryKey, other: LiveStickerParameter) : this(
        key,
        other.path,
        other.title,
        other.width,
        other.height,
        other.startTime,
        other.endTime,
        TransformInfo(other.transformInfo),
        other.order,
        other.opacity
    ) {
        this.sourceDir = other.sourceDir
    }

    /**
     * Keeps other's key. The delegated constructor gives the copy its own TransformInfo object.
     */
    constructor(other: LiveStickerParameter) : this(other.key, other)

    /** 用另一个参数对象来更新当前参数对象 **/
    override fun copyFrom(other: BaseParameter) {
        // Input of any other type is ignored. path, title, width and height are vals and stay as
        // they were. transformInfo keeps its object and is not replaced.
        if (other is LiveStickerParameter) {
            this.startTime = other.startTime
            this.endTime = other.endTime
            this.transformInfo.copyFrom(other.transformInfo)
            this.order = other.order
            this.opacity = other.opacity
        }
    }

    /** 重写equals方法 **/
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so subclasses are never equal to this class. title is not compared.
        // hashCode omits width and height but still agrees with equals.
        if (javaClass != other?.javaClass) return false

        other as LiveStickerParameter

        if (path != other.path) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (transformInfo != other.transformInfo) return false
        if (order != other.order) return false
        if (opacity != other.opacity) return false

        return true
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + transformInfo.hashCode()
        result = 31 * result + order
        result = 31 * result + opacity
        return result
    }

}
