/*
 * Stores one EmptyCommand as an undo step; redo re-sends a copy through VideoEditor.editSticker.
 * apply and revert cast the state to VideoEditor before calling redo or undo.
 */
package jalnetro

import app.layer.Canvas2
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

class StickerUndoCommand : Memento {
    private val cmd: EmptyCommand get() = value as EmptyCommand


    constructor(value: EmptyCommand) : super(value.key, value) {}

    /**
     * Copies the command and reuses the original's next reference.
     */
    constructor(other: StickerUndoCommand) : this(EmptyCommand(other.cmd)) {
        next = other.next
    }

    override fun copy(): Memento {
        return StickerUndoCommand(this)
    }

    override fun apply(state: Any?) {
        redo(state as VideoEditor)
    }

    override fun revert(state: Any?) {
        undo(state as VideoEditor)
    }

    fun redo(editor: VideoEditor) {
        editor.editSticker(EmptyCommand(cmd))
    }

    fun undo(editor: VideoEditor) {
        // Whatever the action, undo applies next's Canvas2 as an update. Without next it sends
        // EmptyCommand.EMPTY.
        if (next != null) {
            // next must hold an EmptyCommand whose data is a Canvas2, or the casts throw.
            editor.editSticker(
                EmptyCommand(
                    cmd.key, EditCommand.ActionType.UpdateAction,
                    Canvas2((next!!.value as EmptyCommand).data as Canvas2)
                )
            )
        } else {
            editor.editSticker(EmptyCommand.EMPTY)
        }
    }
}
