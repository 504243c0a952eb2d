/*
 * Edit command carrying a MediaClip2, keyed by the clip's key value plus "_transition"; copying
 * leaves state at Idle.
 */
package jalnetro

import app.layer.MediaClip2
import app.video.key.HistoryKey
import jalnetro.EditCommand.ActionType

class TransitionCommand(action: ActionType, override val data: MediaClip2): EditCommand(HistoryKey("${data.key.value}_transition"), action, data) {
    constructor(other: TransitionCommand): this(other.action, MediaClip2(other.data as MediaClip2))
}
