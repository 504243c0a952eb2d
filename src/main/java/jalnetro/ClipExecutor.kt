/*
 * Undoable step for an AudioClip edit, stored as a Memento keyed by its command's key. apply casts
 * the state to VideoEditor and pushes a copy of the stored ClipCommand. revert pushes the inverse:
 * add becomes remove, remove becomes add, and any other action becomes an update. The update takes
 * its data from the next memento if there is one, and otherwise from the timeline's matching
 * audio.
 */
package jalnetro

import app.layer.AudioClip
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor
import jalnetro.EditCommand.ActionType.AddAction
import jalnetro.EditCommand.ActionType.RemoveAction
import jalnetro.EditCommand.ActionType.UpdateAction

class ClipExecutor(value: ClipCommand): Memento(value.key, value) {
    /**
     * Casts the value handed to Memento back to ClipCommand on every read, rather than keeping a
     * second reference.
     */
    private val cmd: ClipCommand get() = value as ClipCommand


    /**
     * The command is rebuilt, but next is assigned the same Memento reference, so the copy and the
     * original share one chain.
     */
    constructor(other: ClipExecutor): this(ClipCommand(other.cmd))  {
        next = other.next
    }

    override fun copy(): Memento {
        return ClipExecutor(this)
    }

    /**
     * Any state that is not a VideoEditor, including null, throws at this cast; revert below works
     * the same way.
     */
    override fun apply(state: Any?) = execute(state as VideoEditor)

    override fun revert(state: Any?) = rollback(state as VideoEditor)

    private fun execute(editor: VideoEditor) {
        editor.pushClip(ClipCommand(cmd))
    }

    /**
     * Branch order matters: the two action checks run before the next check, so only UpdateAction
     * and every UpsetAction, whatever its payload, reach the next or timeline fallback.
     */
    private fun rollback(editor: VideoEditor) {
        val command = cmd
        when {
            command.action == AddAction -> {
                editor.pushClip(ClipCommand(command.key, RemoveAction, AudioClip(command.data as AudioClip)))
            }
            command.action == RemoveAction -> {
                editor.pushClip(ClipCommand(command.key, AddAction, AudioClip(command.data as AudioClip)))
            }
            next != null -> {
                editor.pushClip(ClipCommand(command.key, UpdateAction, AudioClip(((next!!.value as ClipCommand).data as AudioClip))))
            }
            // Nothing to go back to: restore the audio as it currently stands on the timeline
            else -> editor.timeline?.audios?.find { it.key.value == command.key.value }?.let { match ->
                editor.pushClip(ClipCommand(command.key, UpdateAction, AudioClip(match)))
            }
        }
    }
}
