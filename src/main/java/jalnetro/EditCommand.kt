package jalnetro

import app.video.key.HistoryKey

/**
 * data is Any? here; each subclass fixes it to one layer type through its constructor (and types
 * its data property as that type).
 */
sealed class EditCommand(val key: HistoryKey, val action: ActionType, open val data: Any?) {
    sealed interface ActionType {
        data object AddAction: ActionType
        data object RemoveAction: ActionType
        data object UpdateAction: ActionType
        /**
         * The only action that can carry a payload; it defaults to null.
         */
        data class UpsetAction(val payload: Any? = null): ActionType
    }

    sealed interface EditState {
        data object Idle: EditState
        /** The edit is being applied (a draft restore under way). */
        data object ProcessingState: EditState
        data object FailureState: EditState
        data object SuccessState: EditState
    }

    /**
     * Every command starts Idle; copy constructors set it from the source.
     */
    var state: EditState = EditState.Idle
}
