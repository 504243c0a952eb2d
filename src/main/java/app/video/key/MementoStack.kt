package app.video.key

/**
 * The history list behind MementoHistory: entries in the order they were pushed and a cursor
 * after the last applied one. popLast steps the cursor back over the newest applied entry (undo),
 * pop steps it forward over the next undone one (redo), and push drops the undone tail before
 * adding. peek is the newest applied entry.
 */
class MementoStack {
    private val entries = mutableListOf<Any>()
    private var applied = 0

    fun push(item: Any) {
        while (entries.size > applied) entries.removeAt(entries.size - 1)
        entries.add(item)
        applied = entries.size
    }

    /** The next undone entry, re-applied; null when nothing was undone. */
    fun pop(): Any? {
        if (applied >= entries.size) return null
        return entries[applied++]
    }

    /** The newest applied entry, taken back; null when nothing is applied. */
    fun popLast(): Any? {
        if (applied == 0) return null
        return entries[--applied]
    }

    /** The newest applied entry, or null. */
    fun peek(): Any? = if (applied == 0) null else entries[applied - 1]

    /** Whether there is an applied entry to take back. */
    fun hasEntries(): Boolean = applied > 0

    /** Whether there is an undone entry to apply again. */
    fun canRedo(): Boolean = applied < entries.size

    /** Every entry, oldest first. */
    fun items(): List<Any> = entries.toList()

    fun remove(item: Any) {
        val index = entries.indexOf(item)
        if (index < 0) return
        entries.removeAt(index)
        if (index < applied) applied--
    }

    fun clear() {
        entries.clear()
        applied = 0
    }
}
