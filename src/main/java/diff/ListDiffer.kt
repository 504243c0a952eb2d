package diff

/**
 * Compares two lists that the callers sort by the same key. An old item and a new item match when
 * the equality says so; each item is matched at most once.
 */
class ListDiffer<T>(
    private val oldList: List<T>,
    private val newList: List<T>,
    private val equality: ItemEquality<T>
) {
    fun calculateDiff(): Result<T> {
        val inserted = ArrayList<T>()
        val removed = ArrayList<T>()
        val matched = ArrayList<T>()
        val taken = BooleanArray(newList.size)
        for (old in oldList) {
            var found = -1
            for (i in newList.indices) {
                if (!taken[i] && equality.areItemsTheSame(old, newList[i])) {
                    found = i
                    break
                }
            }
            if (found >= 0) {
                taken[found] = true
                matched += old
            } else {
                removed += old
            }
        }
        newList.forEachIndexed { i, item -> if (!taken[i]) inserted += item }
        return Result(inserted, removed, matched)
    }

    class Result<T>(val inserted: List<T>, val removed: List<T>, val matched: List<T>) {
        /** Removals first, then matches, then insertions. */
        fun dispatchUpdatesTo(listener: DiffCallbackListener<T>) {
            removed.forEach { listener.onRemoved(it) }
            matched.forEach { listener.onChanged(it) }
            inserted.forEach { listener.onInserted(it) }
        }
    }
}
