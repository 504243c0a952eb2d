package jalnetro

import app.layer.TextParameter
import app.video.key.Memento
import com.fenvaro.video.editor.controller.VideoEditor

/**
 * Undo entry for filter edits. The argument to apply or revert must be a VideoEditor.
 */
class FilterUndoCommand : Memento<EffectCommand> {

    constructor(value: EffectCommand) : super(value.key, value) {}

    constructor(other: FilterUndoCommand) : this(EffectCommand(other.value)) {
        next = other.next
    }

    override fun copy(): Memento<*> {
        return FilterUndoCommand(this)
    }

    override fun apply(o: Any) {
        redo(o as VideoEditor)
    }

    override fun revert(o: Any) {
        undo(o as VideoEditor)
    }

    fun redo(editor: VideoEditor) {
        editor.editFilter(EffectCommand(value))
    }

    fun undo(editor: VideoEditor) {
        // Only plain Add and Remove swap here. Unlike the clip commands, an UpsetAction is not
        // treated as an Add and falls through to the branch below.
        if (value.action == EditCommand.Companion.ActionType.AddAction) {
            editor.editFilter(
                EffectCommand(
                    value.key,
                    EditCommand.Companion.ActionType.RemoveAction,
                    TextParameter((value.data as TextParameter))
                )
            )
        } else if (value.action == EditCommand.Companion.ActionType.RemoveAction) {
            editor.editFilter(
                EffectCommand(
                    value.key,
                    EditCommand.Companion.ActionType.AddAction,
                    TextParameter((value.data as TextParameter))
                )
            )
        } else {
            // The undo keeps the original action kind. An UpsetAction is reverted with a new
            // UpsetAction, anything else with an UpdateAction, both carrying next's TextParameter.
            if (next != null) {
                // `is` is required because UpsetAction is a class built with UpsetAction(), so an
                // equality check against one instance would not match.
                if (value.action is EditCommand.Companion.ActionType.UpsetAction) {
                    editor.editFilter(
                        EffectCommand(
                            value.key,
                            EditCommand.Companion.ActionType.UpsetAction(), TextParameter(
                                next!!.value.data as TextParameter
                            )
                        )
                    )
                } else {
                    editor.editFilter(
                        EffectCommand(
                            value.key,
                            EditCommand.Companion.ActionType.UpdateAction, TextParameter(
                                next!!.value.data as TextParameter
                            )
                        )
                    )
                }
            } else {
                // No later state recorded: restore from the item currently on the timeline
                if (editor.timeline != null) {
                    // Matched on key id among effects. With no match, or a null timeline, undo
                    // sends nothing.
                    val textParameter =
                        editor.timeline!!.effects.firstOrNull { it.key.id == value.key.id }
                    if (textParameter != null) {
                        // Same kind rule as above: an UpsetAction stays an UpsetAction, everything
                        // else becomes an UpdateAction.
                        if (value.action is EditCommand.Companion.ActionType.UpsetAction) {
                            editor.editFilter(
                                EffectCommand(
                                    value.key,
                                    EditCommand.Companion.ActionType.UpsetAction(),
                                    TextParameter(textParameter)
                                )
                            )
                        } else {
                            editor.editFilter(
                                EffectCommand(
                                    value.key,
                                    EditCommand.Companion.ActionType.UpdateAction,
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
