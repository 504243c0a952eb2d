/*
 * Undo and Redo events; UndoRedoManager puts the affected set's state in tag.
 */
package app.video.key

sealed interface HistoryEvent {
    data class Undo(
        val tag: Any?
    ) : HistoryEvent

    data class Redo(
        val tag: Any?
    ) : HistoryEvent
}
