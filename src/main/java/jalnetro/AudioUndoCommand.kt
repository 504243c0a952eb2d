/*
 * Stores one FilterCommand as an undo step and replays it, or its inverse, through
 * VideoEditor.editAudio. apply and revert cast the untyped state to VideoEditor and forward to
 * redo and undo. Undo swaps AddAction and RemoveAction; for any other action it restores a
 * TextClip from the next memento or, if there is none, from the timeline's texts.
 */
package jalnetro

import app.layer.TextClip
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

class AudioUndoCommand : Memento {
    private val cmd: FilterCommand get() = value as FilterCommand


    constructor(value: FilterCommand) : super(value.key, value) {}

    /**
     * Shares the original's next reference, so the copy restores from the same later state.
     */
    constructor(other: AudioUndoCommand) : this(FilterCommand(other.cmd)) {
        next = other.next
    }

    override fun copy(): Memento {
        return AudioUndoCommand(this)
    }

    override fun apply(state: Any?) {
        redo(state as VideoEditor)
    }

    override fun revert(state: Any?) {
        undo(state as VideoEditor)
    }

    fun redo(editor: VideoEditor) {
        editor.editAudio(FilterCommand(cmd))
    }

    fun undo(editor: VideoEditor) {
        // Example: undoing an AddAction of clip T sends RemoveAction with a new TextClip copied
        // from T.
        if (cmd.action == EditCommand.ActionType.AddAction) {
            editor.editAudio(
                FilterCommand(
                    cmd.key,
                    EditCommand.ActionType.RemoveAction,
                    TextClip(cmd.data as TextClip)
                )
            )
        } else if (cmd.action == EditCommand.ActionType.RemoveAction) {
            editor.editAudio(
                FilterCommand(
                    cmd.key,
                    EditCommand.ActionType.AddAction,
                    TextClip(cmd.data as TextClip)
                )
            )
        } else {
            // Other actions, such as updates, are undone by applying the next memento's TextClip
            // as an UpdateAction.
            if (next != null) {
                editor.editAudio(
                    FilterCommand(
                        cmd.key,
                        EditCommand.ActionType.UpdateAction,
                        TextClip(
                            (next!!.value as FilterCommand).data as TextClip
                        )
                    )
                )
            } else {
                // No later state recorded: restore from the item currently on the timeline
                if (editor.timeline != null) {
                    val textClip = editor.timeline!!.texts.firstOrNull { it.key.value == cmd.key.value }
                    // With no timeline, or no text whose key value matches, undo does nothing.
                    if (textClip != null) {
                        editor.editAudio(
                            FilterCommand(
                                cmd.key,
                                EditCommand.ActionType.UpdateAction, TextClip(textClip)
                            )
                        )
                    }

                }

            }
        }
    }
}
