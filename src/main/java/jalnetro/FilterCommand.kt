/*
 * Edit command carrying a TextClip; the copy constructor builds a new TextClip from the old one
 * and carries the state over.
 */
package jalnetro

import app.layer.TextClip
import app.video.key.HistoryKey
import jalnetro.EditCommand.ActionType

class FilterCommand(key: HistoryKey, action: ActionType, override val data: TextClip): EditCommand(key, action, data) {
    constructor(other: FilterCommand): this(other.key, other.action, TextClip(other.data as TextClip)) {
        this.state = other.state
    }
}
