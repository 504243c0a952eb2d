/*
 * Edit command carrying an AudioSegment; the copy constructor builds a new AudioSegment from the
 * old one and carries the edit state over.
 */
package jalnetro

import app.layer.AudioSegment
import app.video.key.HistoryKey
import jalnetro.EditCommand.ActionType

class TextCommand(key: HistoryKey, action: ActionType, override val data: AudioSegment): EditCommand(key, action, data) {
    constructor(other: TextCommand): this(other.key, other.action, AudioSegment(other.data as AudioSegment)) {
        this.state = other.state
    }
}
