package jalnetro

import app.layer.AudioSegment
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

/**
 * Undo entry for overlay edits. apply redoes and revert undoes; the argument must be a VideoEditor
 * or the cast throws.
 */
class OverlayUndoCommand : Memento<TextCommand> {

    constructor(value: TextCommand) : super(value.key, value) {}

    /**
     * The TextCommand is rebuilt through its copy constructor, but next is the same reference as
     * in the source.
     */
    constructor(other: OverlayUndoCommand) : this(TextCommand(other.value)) {
        next = other.next
    }

    override fun copy(): Memento<*> {
        return OverlayUndoCommand(this)
    }

    override fun apply(o: Any) {
        redo(o as VideoEditor)
    }

    override fun revert(o: Any) {
        undo(o as VideoEditor)
    }

    fun redo(editor: VideoEditor) {
        editor.editOverlay(TextCommand(value))
    }

    fun undo(editor: VideoEditor) {
        // Add and Remove undo each other by sending the opposite action with a new AudioSegment
        // built from the stored data, not the stored instance.
        if (value.action == EditCommand.Companion.ActionType.AddAction) {
            editor.editOverlay(
                TextCommand(
                    value.key,
                    EditCommand.Companion.ActionType.RemoveAction,
                    AudioSegment(value.data as AudioSegment)
                )
            )
        } else if (value.action == EditCommand.Companion.ActionType.RemoveAction) {
            editor.editOverlay(
                TextCommand(
                    value.key,
                    EditCommand.Companion.ActionType.AddAction,
                    AudioSegment(value.data as AudioSegment)
                )
            )
        } else {
            // Other actions are undone by an UpdateAction that carries the data held in next.
            if (next != null) {
                editor.editOverlay(
                    TextCommand(
                        value.key,
                        EditCommand.Companion.ActionType.UpdateAction,
                        AudioSegment(
                            next!!.value.data as AudioSegment
                        )
                    )
                )
            } else {
                // No later state recorded: restore from the item currently on the timeline
                if (editor.timeline != null) {
                    // Matched on key id. If no sticker has that id, or timeline is null, undo
                    // changes nothing.
                    val audioSegment =
                        editor.timeline!!.stickers.firstOrNull { it.key.id == value.key.id }
                    if (audioSegment != null) {
                        editor.editOverlay(
                            TextCommand(
                                value.key,
                                EditCommand.Companion.ActionType.UpdateAction,
                                AudioSegment(audioSegment)
                            )
                        )
                    }

                }

            }
        }
    }
}
