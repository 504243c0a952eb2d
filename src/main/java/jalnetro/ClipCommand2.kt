package jalnetro

import app.layer.MediaClip2
import app.video.key.HistoryKey
import jalnetro.EditCommand.ActionType

/**
 * An edit of one clip on the main video track (written for the editor core): add, remove,
 * update or upsert (re-add with stored settings) of a MediaClip2.
 */
class ClipCommand2(key: HistoryKey, action: ActionType, override val data: MediaClip2) : EditCommand(key, action, data) {
    /** What an update changed (the timeline rebuilds a clip's entry for SPEED and TimeInterval). */
    enum class Type { OTHER, SPEED, TimeInterval, REVERSE, RESTORE_REVERSE }

    var type: Type = Type.OTHER

    constructor(key: HistoryKey, action: ActionType, data: MediaClip2, type: Type) : this(key, action, data) {
        this.type = type
    }

    /**
     * Builds a new MediaClip2 from other's data and keeps other's state.
     */
    constructor(other: ClipCommand2) : this(other.key, other.action, MediaClip2(other.data as MediaClip2)) {
        this.state = other.state
        this.type = other.type
    }
}
