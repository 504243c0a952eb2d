/*
 * Undoable clip move: apply pushes a copy of the stored MoveCommand to the editor, and revert
 * pushes the reverse move. Both cast the state to VideoEditor.
 */
package jalnetro

import app.layer.MediaClip2
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

class MoveExecutor(value: MoveCommand): Memento(value.key, value) {
    private val cmd: MoveCommand get() = value as MoveCommand

    constructor(other: MoveExecutor): this(MoveCommand(other.cmd)) {
        next = other.next
    }

    override fun copy(): Memento {
        return MoveExecutor(this)
    }

    override fun apply(state: Any?) = execute(state as VideoEditor)

    override fun revert(state: Any?) = rollback(state as VideoEditor)

    private fun execute(editor: VideoEditor) {
        editor.pushMove(MoveCommand(cmd))
    }

    // Undo a move by moving the clip back from its target index to its original one
    private fun rollback(editor: VideoEditor) {
        val command = cmd
        val clip = MediaClip2(command.data as MediaClip2)
        // Example: a move from 2 to 5 reverts as a clip with layerIndex 2, sent in a MoveCommand
        // from 5 to 2. layerIndex is set on the new MediaClip2, not on command.data.
        clip.layerIndex = command.fromIndex
        editor.pushMove(MoveCommand(clip, command.toIndex, command.fromIndex))
    }
}
