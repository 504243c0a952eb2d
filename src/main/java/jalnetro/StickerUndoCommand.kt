package jalnetro

import app.layer.Canvas2
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

/**
 * Undo entry for sticker edits. It has no Add or Remove branches.
 */
class StickerUndoCommand : Memento<EmptyCommand> {

    constructor(value: EmptyCommand) : super(value.key, value) {}

    constructor(other: StickerUndoCommand) : this(EmptyCommand(other.value)) {
        next = other.next
    }

    override fun copy(): Memento<*> {
        return StickerUndoCommand(this)
    }

    override fun apply(o: Any) {
        redo(o as VideoEditor)
    }

    override fun revert(o: Any) {
        undo(o as VideoEditor)
    }

    fun redo(editor: VideoEditor) {
        editor.editSticker(EmptyCommand(value))
    }

    fun undo(editor: VideoEditor) {
        // Whatever the action, undo applies next's Canvas2 as an update. Without next it sends
        // EmptyCommand.empty.
        if (next != null) {
            editor.editSticker(
                EmptyCommand(
                    value.key, EditCommand.Companion.ActionType.UpdateAction,
                    Canvas2(next!!.value.data as Canvas2)
                )
            )
        } else {
            editor.editSticker(EmptyCommand.empty)
        }
    }
}
