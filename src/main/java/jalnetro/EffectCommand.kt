/*
 * Edit command carrying a TextParameter; copying builds a new TextParameter from the old one and
 * keeps the source command's state.
 */
package jalnetro

import app.layer.TextParameter
import app.video.key.HistoryKey
import jalnetro.EditCommand.ActionType

class EffectCommand(key: HistoryKey, action: ActionType, override val data: TextParameter): EditCommand(key, action, data) {
    constructor(other: EffectCommand): this(other.key, other.action, TextParameter(other.data as TextParameter)) {
        this.state = other.state
    }
}
