/*
 * Stores one ClipCommand2 as an undo step and replays it, or a reversing command, through
 * VideoEditor.editEffect; apply and revert cast the state to VideoEditor. Undo removes what an add
 * or upsert put in and re-inserts removed data with UpsetAction. For other actions it restores a
 * MediaClip2 from the next memento or from the timeline's clips.
 */
package jalnetro

import app.layer.MediaClip2
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

class EffectUndoCommand : Memento {
    /**
     * Re-casts value on every read; a value of another type throws ClassCastException.
     */
    private val cmd: ClipCommand2 get() = value as ClipCommand2


    constructor(value: ClipCommand2) : super(value.key, value) {}

    constructor(other: EffectUndoCommand) : this(ClipCommand2(other.cmd)) {
        next = other.next
    }

    override fun copy(): Memento {
        return EffectUndoCommand(this)
    }

    override fun apply(state: Any?) {
        redo(state as VideoEditor)
    }

    override fun revert(state: Any?) {
        undo(state as VideoEditor)
    }

    fun redo(editor: VideoEditor) {
        editor.editEffect(ClipCommand2(cmd))
    }

    fun undo(editor: VideoEditor) {
        // UpsetAction is a class instantiated per use, so it is matched by type, while AddAction
        // is compared with ==.
        if (cmd.action == EditCommand.ActionType.AddAction || cmd.action is EditCommand.ActionType.UpsetAction) {
            editor.editEffect(
                ClipCommand2(
                    cmd.key,
                    EditCommand.ActionType.RemoveAction,
                    MediaClip2(cmd.data as MediaClip2)
                )
            )
        } else if (cmd.action == EditCommand.ActionType.RemoveAction) {
            // Example: undoing a RemoveAction of clip M sends UpsetAction with a new MediaClip2
            // copied from M.
            editor.editEffect(
                ClipCommand2(
                    cmd.key,
                    EditCommand.ActionType.UpsetAction(),
                    MediaClip2(cmd.data as MediaClip2)
                )
            )
        } else {
            if (next != null) {
                editor.editEffect(
                    ClipCommand2(
                        cmd.key,
                        EditCommand.ActionType.UpdateAction,
                        MediaClip2(
                            (next!!.value as ClipCommand2).data as MediaClip2
                        )
                    )
                )
            } else {
                // No later state recorded: restore from the clip currently on the timeline
                if (editor.timeline != null) {
                    val mediaClip = editor.timeline!!.clips.firstOrNull {
                        it.key.value == cmd.key.value
                    }
                    // If there is no timeline, or no clip has a matching key value, the editor is
                    // left unchanged.
                    if (mediaClip != null) {
                        editor.editEffect(
                            ClipCommand2(
                                cmd.key,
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
