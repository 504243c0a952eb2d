/*
 * Undoable step for a MediaClip sticker, pushed to the VideoEditor passed as state. Each push
 * carries a new PipCommand and a new MediaClip. apply sends an AddAction as an UpsetAction with no
 * payload and sends any other action as a copy. revert inverts add, upsert and remove. An update
 * takes the next memento's clip, or the timeline's current clip when there is no next memento.
 */
package jalnetro

import app.layer.MediaClip
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor
import jalnetro.EditCommand.ActionType.AddAction
import jalnetro.EditCommand.ActionType.RemoveAction
import jalnetro.EditCommand.ActionType.UpdateAction
import jalnetro.EditCommand.ActionType.UpsetAction

class StickerExecutor(value: PipCommand): Memento(value.key, value) {
    private val cmd: PipCommand get() = value as PipCommand

    /**
     * Rebuilds the command but shares the original's next reference, so the copy and the original
     * point to the same following memento.
     */
    constructor(other: StickerExecutor): this(PipCommand(other.cmd)) {
        next = other.next
    }

    override fun copy(): Memento {
        return StickerExecutor(this)
    }

    override fun apply(state: Any?) = execute(state as VideoEditor)

    override fun revert(state: Any?) = rollback(state as VideoEditor)

    private fun execute(editor: VideoEditor) {
        val command = cmd
        when {
            command.action == AddAction -> editor.pushSticker(PipCommand(command.key,
                UpsetAction(), MediaClip(command.data as MediaClip)))
            else -> editor.pushSticker(PipCommand(command))
        }
    }

    /**
     * The timeline fallback matches pips by the stored clip's own key value, not by the command
     * key that ClipExecutor compares against.
     */
    private fun rollback(editor: VideoEditor) {
        val command = cmd
        when {
            // Add and UpsetAction undo to a remove, and remove undoes to AddAction. Like
            // execute, these pass a new MediaClip, not the stored one.
            command.action == AddAction || command.action is UpsetAction -> editor.pushSticker(PipCommand(command.key,
                RemoveAction, MediaClip(command.data as MediaClip)))
            command.action == RemoveAction -> editor.pushSticker(PipCommand(command.key,
                AddAction, MediaClip(command.data as MediaClip)))
            // Only UpdateAction gets here, because the first branch takes every UpsetAction
            // whatever its payload.
            next != null -> editor.pushSticker(PipCommand(command.key,
                UpdateAction, MediaClip((next!!.value as PipCommand).data as MediaClip)))
            // Nothing to go back to: restore the clip as it currently stands on the timeline
            else -> editor.timeline?.pips?.find { it.key.value == (command.data as MediaClip).key.value }?.let { match ->
                editor.pushSticker(PipCommand(command.key, UpdateAction, MediaClip(match)))
            }
        }
    }
}
