package jalnetro

import app.layer.TextClip
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

/**
 * Undo entry for audio edits. The argument to apply or revert must be a VideoEditor.
 */
class AudioUndoCommand : Memento<FilterCommand> {

    constructor(value: FilterCommand) : super(value.key, value) {}

    /**
     * The FilterCommand is rebuilt through its copy constructor, but next is the same reference as
     * in the source.
     */
    constructor(other: AudioUndoCommand) : this(FilterCommand(other.value)) {
        next = other.next
    }

    override fun copy(): Memento<*> {
        return AudioUndoCommand(this)
    }

    override fun apply(o: Any) {
        redo(o as VideoEditor)
    }

    override fun revert(o: Any) {
        undo(o as VideoEditor)
    }

    fun redo(editor: VideoEditor) {
        editor.editAudio(FilterCommand(value))
    }

    fun undo(editor: VideoEditor) {
        // Add and Remove undo each other by sending the opposite action with a new TextClip built
        // from the stored data.
        if (value.action == EditCommand.Companion.ActionType.AddAction) {
            editor.editAudio(
                FilterCommand(
                    value.key,
                    EditCommand.Companion.ActionType.RemoveAction,
                    TextClip(value.data as TextClip)
                )
            )
        } else if (value.action == EditCommand.Companion.ActionType.RemoveAction) {
            editor.editAudio(
                FilterCommand(
                    value.key,
                    EditCommand.Companion.ActionType.AddAction,
                    TextClip(value.data as TextClip)
                )
            )
        } else {
            // Other actions are undone by an UpdateAction that carries next's TextClip.
            if (next != null) {
                editor.editAudio(
                    FilterCommand(
                        value.key,
                        EditCommand.Companion.ActionType.UpdateAction,
                        TextClip(
                            next!!.value.data as TextClip
                        )
                    )
                )
            } else {
                // No later state recorded: restore from the item currently on the timeline
                if (editor.timeline != null) {
                    // Matched on key id among texts. If nothing matches, or timeline is null, undo
                    // is a no-op.
                    val textClip = editor.timeline!!.texts.firstOrNull { it.key.id == value.key.id }
                    if (textClip != null) {
                        editor.editAudio(
                            FilterCommand(
                                value.key,
                                EditCommand.Companion.ActionType.UpdateAction, TextClip(textClip)
                            )
                        )
                    }

                }

            }
        }
    }
}
