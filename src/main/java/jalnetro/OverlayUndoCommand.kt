/*
 * Stores one TextCommand as an undo step and replays it, or its inverse, through
 * VideoEditor.editOverlay; apply and revert cast the state to VideoEditor. Undo swaps AddAction
 * and RemoveAction. For other actions it restores an AudioSegment from the next memento or from
 * the timeline's stickers with the same key value.
 */
package jalnetro

import app.layer.AudioSegment
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

class OverlayUndoCommand : Memento {
    /**
     * Re-casts value on each read; a value that is not a TextCommand throws ClassCastException.
     */
    private val cmd: TextCommand get() = value as TextCommand


    constructor(value: TextCommand) : super(value.key, value) {}

    constructor(other: OverlayUndoCommand) : this(TextCommand(other.cmd)) {
        next = other.next
    }

    override fun copy(): Memento {
        return OverlayUndoCommand(this)
    }

    override fun apply(state: Any?) {
        redo(state as VideoEditor)
    }

    override fun revert(state: Any?) {
        undo(state as VideoEditor)
    }

    fun redo(editor: VideoEditor) {
        // A new TextCommand is built from the stored one for every redo.
        editor.editOverlay(TextCommand(cmd))
    }

    fun undo(editor: VideoEditor) {
        // Example: undoing an AddAction of segment S sends RemoveAction with a new AudioSegment
        // copied from S.
        if (cmd.action == EditCommand.ActionType.AddAction) {
            editor.editOverlay(
                TextCommand(
                    cmd.key,
                    EditCommand.ActionType.RemoveAction,
                    AudioSegment(cmd.data as AudioSegment)
                )
            )
        } else if (cmd.action == EditCommand.ActionType.RemoveAction) {
            editor.editOverlay(
                TextCommand(
                    cmd.key,
                    EditCommand.ActionType.AddAction,
                    AudioSegment(cmd.data as AudioSegment)
                )
            )
        } else {
            if (next != null) {
                // next must hold a TextCommand whose data is an AudioSegment, or the casts throw.
                editor.editOverlay(
                    TextCommand(
                        cmd.key,
                        EditCommand.ActionType.UpdateAction,
                        AudioSegment(
                            (next!!.value as TextCommand).data as AudioSegment
                        )
                    )
                )
            } else {
                // No later state recorded: restore from the item currently on the timeline
                if (editor.timeline != null) {
                    val audioSegment =
                        editor.timeline!!.stickers.firstOrNull { it.key.value == cmd.key.value }
                    // Nothing is sent when the timeline is null or no sticker matches the key.
                    if (audioSegment != null) {
                        editor.editOverlay(
                            TextCommand(
                                cmd.key,
                                EditCommand.ActionType.UpdateAction,
                                AudioSegment(audioSegment)
                            )
                        )
                    }

                }

            }
        }
    }
}
