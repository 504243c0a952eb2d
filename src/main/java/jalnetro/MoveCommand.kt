/*
 * Edit command recording a MediaClip2 moving between two indices; it derives its key from the clip
 * and always uses UpdateAction.
 */
package jalnetro

import app.layer.MediaClip2
import app.video.key.HistoryKey
import jalnetro.EditCommand.ActionType.UpdateAction

/**
 * Example: a clip whose key value is "a1" gets the key "a1_move".
 */
class MoveCommand(override val data: MediaClip2, val fromIndex: Int, val toIndex: Int): EditCommand(HistoryKey("${data.key.value}_move"), UpdateAction, data) {
    constructor(other: MoveCommand): this(
        MediaClip2(other.data as MediaClip2),
        other.fromIndex,
        other.toIndex) {
        this.state = other.state
    }
}
