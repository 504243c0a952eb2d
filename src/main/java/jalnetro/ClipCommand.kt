/*
 * Edit command whose data is an AudioClip; the copy constructor builds a new AudioClip from the
 * old one and carries the edit state over.
 */
package jalnetro

import app.layer.AudioClip
import app.video.key.HistoryKey
import jalnetro.EditCommand.ActionType

class ClipCommand(key: HistoryKey, action: ActionType, override val data: AudioClip) : EditCommand(key, action, data) {
    constructor(other: ClipCommand): this(other.key, other.action, AudioClip(other.data as AudioClip)) {
        this.state = other.state
    }
}
