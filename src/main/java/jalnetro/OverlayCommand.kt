/*
 * Edit command carrying a LiveStickerParameter; its copy constructor rebuilds the parameter from
 * the old one and keeps the edit state.
 */
package jalnetro

import app.layer.LiveStickerParameter
import app.video.key.HistoryKey
import jalnetro.EditCommand.ActionType

class OverlayCommand(key: HistoryKey, action: ActionType, override val data: LiveStickerParameter): EditCommand(key, action, data) {
    constructor(other: OverlayCommand): this(other.key, other.action, LiveStickerParameter(other.data as LiveStickerParameter)) {
        this.state = other.state
    }
}
