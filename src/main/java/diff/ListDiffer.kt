package diff

/**
 * A plain list diff (written for the editor core): items of newList that match no item of
 * oldList are inserted, items of oldList that match none of newList are removed, matched items
 * whose contents differ are changed. Results are dispatched removals first, then changes, then
 * insertions, each in list order.
 */
class ListDiffer<T>(
    private val oldList: List<T>,
    private val newList: List<T>,
    private val equality: ItemEquality<T>
) {
    fun calculateDiff(): DiffResult<T> {
        val oldItems = oldList.toList()
        val newItems = newList.toList()
        val removed = oldItems.filter { old -> newItems.none { equality.areItemsTheSame(old, it) } }
        val changed = oldItems.filter { old ->
            val match = newItems.firstOrNull { equality.areItemsTheSame(old, it) }
            match != null && !equality.areContentsTheSame(old, match)
        }
        val inserted = newItems.filter { new -> oldItems.none { equality.areItemsTheSame(it, new) } }
        return DiffResult(removed, changed, inserted)
    }

    class DiffResult<T>(val removed: List<T>, val changed: List<T>, val inserted: List<T>) {
        fun dispatchUpdatesTo(listener: DiffCallbackListener) {
            removed.forEach { listener.onRemoved(it) }
            changed.forEach { listener.onChanged(it) }
            inserted.forEach { listener.onInserted(it) }
        }
    }
}
