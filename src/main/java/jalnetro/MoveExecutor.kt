package jalnetro

import app.layer.MediaClip2
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

class MoveExecutor(value: MoveCommand): Memento<VideoEditor, MoveCommand>(value.key, value) {
    /**
     * Wraps a copy of other's command but keeps the same next link.
     */
    constructor(other: MoveExecutor): this(MoveCommand(other.value)) {
        next = other.next
    }

    override fun copy(): Memento<VideoEditor, MoveCommand> {
        return MoveExecutor(this)
    }

    override fun apply(editor: VideoEditor) = execute(editor)

    override fun revert(editor: VideoEditor) = rollback(editor)

    private fun execute(editor: VideoEditor) {
        // Pushes a copy rather than value itself.
        editor.pushMove(MoveCommand(value))
    }

    // Undo a move by moving the clip back from its target index to its original one
    private fun rollback(editor: VideoEditor) {
        val command = value
        val clip = MediaClip2(command.data as MediaClip2)
        clip.flipMode = command.fromIndex
        // The indices are swapped, so a move from 2 to 5 is undone as a move from 5 to 2.
        editor.pushMove(MoveCommand(clip, command.toIndex, command.fromIndex))
    }
}
