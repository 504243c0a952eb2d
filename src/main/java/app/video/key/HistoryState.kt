/*
 * Pair of booleans for undo and redo availability, both false by default.
 */
package app.video.key

data class HistoryState(
    val canBeUndo: Boolean = false,
    val canBeRedo: Boolean = false
)
