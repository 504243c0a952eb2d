/*
 * Stores one TransitionCommand as an undo step and replays it, or a reversing command, through
 * VideoEditor.editText after apply or revert casts the state to VideoEditor. Undo removes what an
 * add or upsert inserted and adds back removed data. For other actions it restores a MediaClip2
 * from the next memento or from the timeline's clips.
 */
package jalnetro

import app.layer.MediaClip2
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

class TextUndoCommand : Memento {
    private val cmd: TransitionCommand get() = value as TransitionCommand


    constructor(value: TransitionCommand) : super(value.key, value) {}

    constructor(other: TextUndoCommand) : this(TransitionCommand(other.cmd)) {
        next = other.next
    }

    override fun copy(): Memento {
        return TextUndoCommand(this)
    }

    override fun apply(state: Any?) {
        redo(state as VideoEditor)
    }

    override fun revert(state: Any?) {
        undo(state as VideoEditor)
    }

    fun redo(editor: VideoEditor) {
        editor.editText(TransitionCommand(cmd))
    }

    fun undo(editor: VideoEditor) {
        // The commands built here take no key argument; only the action and a MediaClip2 copy are
        // passed.
        if (cmd.action == EditCommand.ActionType.AddAction || cmd.action is EditCommand.ActionType.UpsetAction) {
            editor.editText(
                TransitionCommand(
                    EditCommand.ActionType.RemoveAction,
                    MediaClip2(cmd.data as MediaClip2)
                )
            )

        } else if (cmd.action == EditCommand.ActionType.RemoveAction) {
            // Example: undoing a RemoveAction of clip M sends AddAction with a new MediaClip2
            // copied from M.
            editor.editText(
                TransitionCommand(
                    EditCommand.ActionType.AddAction,
                    MediaClip2(cmd.data as MediaClip2)
                )
            )
        } else {
            if (next != null) {
                editor.editText(
                    TransitionCommand(
                        EditCommand.ActionType.UpdateAction,
                        MediaClip2(
                            (next!!.value as TransitionCommand).data as MediaClip2
                        )
                    )
                )
            } else {
                // No later state recorded: restore from the clip currently on the timeline
                if (editor.timeline != null) {
                    val mediaClip = editor.timeline!!.clips.firstOrNull {
                        // Matches on the key of the stored MediaClip2 rather than on cmd.key.
                        it.key.value == (cmd.data as MediaClip2).key.value
                    }
                    // With no timeline or no matching clip, undo sends nothing.
                    if (mediaClip != null) {
                        editor.editText(
                            TransitionCommand(
                                EditCommand.ActionType.UpdateAction,
                                MediaClip2(mediaClip)
                            )
                        )
                    }

                }

            }
        }
    }
}
