/*
 * Edit command carrying a Canvas2; its copy constructor rebuilds the canvas from the old one and
 * keeps the edit state.
 */
package jalnetro

import app.layer.Canvas2
import app.video.key.HistoryKey
import jalnetro.EditCommand.ActionType
import jalnetro.EditCommand.ActionType.UpdateAction

class EmptyCommand(key: HistoryKey, action: ActionType, override val data: Canvas2) : EditCommand(key, action, data) {
    constructor(other: EmptyCommand): this(other.key, other.action, Canvas2(other.data as Canvas2)) {
        this.state = other.state
    }

    companion object {
        /**
         * One shared instance, made once with two separate fresh HistoryKey objects, one for the
         * command and one for its canvas.
         */
        val EMPTY = EmptyCommand(HistoryKey(), UpdateAction, Canvas2(HistoryKey()))
    }
}
