package jalnetro

import app.layer.MediaClip
import app.video.key.HistoryKey
import jalnetro.EditCommand.ActionType

/**
 * An edit of one picture-in-picture overlay (written for the editor core): add, remove, update or
 * upsert of a MediaClip.
 */
class PipCommand(key: HistoryKey, action: ActionType, override val data: MediaClip) : EditCommand(key, action, data) {
    /** What an upsert brings (a reversed copy replacing the overlay, or the original coming back). */
    enum class Type { OTHER, REVERSE, RESTORE_REVERSE }

    /**
     * Builds a new MediaClip from other's data and keeps other's state.
     */
    constructor(other: PipCommand) : this(other.key, other.action, MediaClip(other.data as MediaClip)) {
        this.state = other.state
    }
}
