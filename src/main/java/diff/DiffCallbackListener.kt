package diff

/**
 * Receives ListDiffer's result item by item (written for the editor core): onInserted gets the new
 * item, onRemoved and onChanged the old one.
 */
interface DiffCallbackListener {
    fun onInserted(o: Any?) {}
    fun onRemoved(o: Any?) {}
    fun onChanged(o: Any?) {}
}
