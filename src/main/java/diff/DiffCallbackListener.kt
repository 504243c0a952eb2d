package diff

/**
 * Receives a ListDiffer result: onInserted for each item only in the new list, onRemoved for each
 * item only in the old list, onChanged for each old item that has an equal item in the new list.
 */
interface DiffCallbackListener<in T> {
    fun onInserted(item: T)

    fun onRemoved(item: T)

    fun onChanged(item: T)
}
