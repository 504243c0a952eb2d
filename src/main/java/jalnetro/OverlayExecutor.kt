/*
 * Undoable step for a LiveStickerParameter overlay, pushed to the VideoEditor that apply and
 * revert receive as state. apply sends an AddAction as an UpsetAction with no payload and sends
 * any other action as a plain copy. revert turns add or upsert into a remove, turns remove into an
 * upsert, and otherwise pushes an update built from the next memento's data. With no next memento,
 * an update reverts to nothing.
 */
package jalnetro

import app.layer.LiveStickerParameter
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor
import jalnetro.EditCommand.ActionType.AddAction
import jalnetro.EditCommand.ActionType.RemoveAction
import jalnetro.EditCommand.ActionType.UpdateAction
import jalnetro.EditCommand.ActionType.UpsetAction

class OverlayExecutor(value: OverlayCommand): Memento(value.key, value) {
    private val cmd: OverlayCommand get() = value as OverlayCommand


    constructor(other: OverlayExecutor): this(OverlayCommand(other.cmd)) {
        next = other.next
    }

    override fun copy(): Memento {
        return OverlayExecutor(this)
    }

    override fun apply(state: Any?) = execute(state as VideoEditor)

    override fun revert(state: Any?) = rollback(state as VideoEditor)

    private fun execute(editor: VideoEditor) {
        val command = cmd
        when {
            // Every push is given a new command and a new parameter, so the editor never holds the
            // stored command object.
            command.action == AddAction -> editor.pushOverlay(OverlayCommand(command.key,
                UpsetAction(), LiveStickerParameter(command.data as LiveStickerParameter)))
            else -> editor.pushOverlay(OverlayCommand(command))
        }
    }

    private fun rollback(editor: VideoEditor) {
        val command = cmd
        when {
            // Uses is because UpsetAction is a data class: == would match only an equal payload,
            // while is matches any payload.
            command.action == AddAction || command.action is UpsetAction -> editor.pushOverlay(OverlayCommand(command.key,
                RemoveAction, LiveStickerParameter(command.data as LiveStickerParameter)))
            command.action == RemoveAction -> editor.pushOverlay(OverlayCommand(command.key,
                UpsetAction(), LiveStickerParameter(command.data as LiveStickerParameter)))
            // Reached only for UpdateAction, because the branches above cover the other three
            // action types.
            next != null -> editor.pushOverlay(OverlayCommand(command.key,
                UpdateAction, LiveStickerParameter(((next!!.value as OverlayCommand).data as LiveStickerParameter))))
            else -> {}
        }
    }
}
