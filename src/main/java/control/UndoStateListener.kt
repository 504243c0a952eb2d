package control

/**
 * Hears what the undo/redo buttons of the mosaic panel can do now. The state uses the codes of
 * editor.ModeListener: 1 only redo, 2 only undo, 3 neither, 0 both.
 */
interface UndoStateListener {
    fun onUndoStateChanged(undoState: Int)
}
