package editor.selection

/**
 * Single selection shared by several adapters (written for the editor's lists, e.g. the filter
 * groups' adapters in one ConcatAdapter): at most one key is selected; every observer hears each
 * change (the old key deselected, the new key selected).
 */
open class SelectionTracker<K : Any> {

    fun interface SelectionObserver<K> {
        fun onSelectionChanged(key: K, selected: Boolean)
    }

    private val observers = mutableListOf<SelectionObserver<Any>>()

    var selection: K? = null
        private set

    @Suppress("UNCHECKED_CAST")
    fun addObserver(observer: SelectionObserver<*>) {
        observers += observer as SelectionObserver<Any>
    }

    fun removeObserver(observer: SelectionObserver<*>) {
        observers.remove(observer)
    }

    fun isSelected(key: Any): Boolean = selection == key

    /** Selects key (the previous selection is cleared first); selecting the selected key does nothing. */
    fun select(key: K) {
        if (selection == key) return
        clearSelection()
        selection = key
        observers.toList().forEach { it.onSelectionChanged(key, true) }
    }

    fun clearSelection() {
        val old = selection ?: return
        selection = null
        observers.toList().forEach { it.onSelectionChanged(old, false) }
    }
}
