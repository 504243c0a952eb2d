/*
 * Holds one audio segment's path, mute flag, start and end in milliseconds, integer volume,
 * transform and order, recorded under a HistoryKey through BaseParameter. The copy constructors
 * build separate copies, either keeping the source's key or taking a new one, while copyFrom
 * overwrites an existing instance in place and leaves its key alone. Both equality and hashing
 * cover every field, the key included.
 */
package app.layer

import app.video.key.HistoryKey

class AudioSegment(
    key: HistoryKey,
    var path: String,
    var muted: Boolean,
    var startMs: Long,
    var endMs: Long,
    var volume: Int,
    var transformInfo: TransformInfo = TransformInfo(),
    var order: Int = 0,
) : BaseParameter(key) {

    /**
     * Makes a copy that keeps the source's own key.
     */
    constructor(other: AudioSegment) : this(other.key, other)

    /**
     * Wraps transformInfo in a new TransformInfo, so the copy and the source do not share that
     * object.
     */
    constructor(key: HistoryKey, other: AudioSegment) : this(
        key,
        other.path,
        other.muted,
        other.startMs,
        other.endMs,
        other.volume,
        TransformInfo(other.transformInfo),
        other.order
    )

    /**
     * Does nothing when other is not an AudioSegment; otherwise the key stays as it is, and the
     * existing TransformInfo instance is kept and filled through its own copyFrom.
     */
    override fun copyFrom(other: BaseParameter) {
        if (other is AudioSegment) {
            this.path = other.path
            this.muted = other.muted
            this.startMs = other.startMs
            this.endMs = other.endMs
            this.volume = other.volume
            this.transformInfo.copyFrom(other.transformInfo)
            this.order = other.order
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is AudioSegment && this.path == other.path && this.muted == other.muted &&
            this.startMs == other.startMs && this.endMs == other.endMs &&
            this.transformInfo == other.transformInfo && this.key == other.key && this.volume == other.volume &&
            this.order == other.order
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + muted.hashCode()
        result = 31 * result + startMs.hashCode()
        result = 31 * result + endMs.hashCode()
        result = 31 * result + transformInfo.hashCode()
        result = 31 * result + volume
        result = 31 * result + order
        result = 31 * result + key.hashCode()
        return result
    }
}
