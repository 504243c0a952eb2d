/*
 * Stores one EffectCommand as an undo step and replays it, or a reversing command, through
 * VideoEditor.editFilter after apply or revert casts the state to VideoEditor. Undo swaps
 * AddAction and RemoveAction. Any other action is undone by re-sending a TextParameter from the
 * next memento, or from the timeline's effects when there is no next memento. Those restores keep
 * UpsetAction when the stored action is one and use UpdateAction otherwise.
 */
package jalnetro

import app.layer.TextParameter
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

class FilterUndoCommand : Memento {
    private val cmd: EffectCommand get() = value as EffectCommand


    constructor(value: EffectCommand) : super(value.key, value) {}

    /**
     * Copies the command and keeps the original's next reference, so both undo from the same later
     * state.
     */
    constructor(other: FilterUndoCommand) : this(EffectCommand(other.cmd)) {
        next = other.next
    }

    override fun copy(): Memento {
        return FilterUndoCommand(this)
    }

    override fun apply(state: Any?) {
        redo(state as VideoEditor)
    }

    override fun revert(state: Any?) {
        undo(state as VideoEditor)
    }

    fun redo(editor: VideoEditor) {
        editor.editFilter(EffectCommand(cmd))
    }

    fun undo(editor: VideoEditor) {
        // Example: undoing an AddAction of parameter P sends RemoveAction with a new TextParameter
        // copied from P, and undoing a RemoveAction of P adds such a copy back.
        if (cmd.action == EditCommand.ActionType.AddAction) {
            editor.editFilter(
                EffectCommand(
                    cmd.key,
                    EditCommand.ActionType.RemoveAction,
                    TextParameter((cmd.data as TextParameter))
                )
            )
        } else if (cmd.action == EditCommand.ActionType.RemoveAction) {
            editor.editFilter(
                EffectCommand(
                    cmd.key,
                    EditCommand.ActionType.AddAction,
                    TextParameter((cmd.data as TextParameter))
                )
            )
        } else {
            if (next != null) {
                // UpsetAction is a class built per use, so it is matched with is and re-sent as a
                // fresh instance.
                if (cmd.action is EditCommand.ActionType.UpsetAction) {
                    editor.editFilter(
                        EffectCommand(
                            cmd.key,
                            EditCommand.ActionType.UpsetAction(), TextParameter(
                                (next!!.value as EffectCommand).data as TextParameter
                            )
                        )
                    )
                } else {
                    editor.editFilter(
                        EffectCommand(
                            cmd.key,
                            EditCommand.ActionType.UpdateAction, TextParameter(
                                (next!!.value as EffectCommand).data as TextParameter
                            )
                        )
                    )
                }
            } else {
                // No later state recorded: restore from the item currently on the timeline
                if (editor.timeline != null) {
                    val textParameter =
                        editor.timeline!!.effects.firstOrNull { it.key.value == cmd.key.value }
                    // If there is no timeline, or no effect has a matching key value, undo sends
                    // nothing.
                    if (textParameter != null) {
                        // Uses the same choice of action as the next-memento branch above, applied
                        // to the effect currently on the timeline.
                        if (cmd.action is EditCommand.ActionType.UpsetAction) {
                            editor.editFilter(
                                EffectCommand(
                                    cmd.key,
                                    EditCommand.ActionType.UpsetAction(),
                                    TextParameter(textParameter)
                                )
                            )
                        } else {
                            editor.editFilter(
                                EffectCommand(
                                    cmd.key,
                                    EditCommand.ActionType.UpdateAction,
                                    TextParameter(textParameter)
                                )
                            )
                        }
                    }

                }

            }
        }
    }
}
