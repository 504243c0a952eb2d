/*
 * Keeps a stack of MementoSets and, for each HistoryKey, a stack of that key's single mementos.
 * push, pop and popLast update both together, so latestFor reads a key's memento straight from its
 * own stack. Altering stack directly would leave the per-key stacks out of step. merge replays
 * another history's sets through push.
 */
package app.video.key

class MementoHistory {
    val stack = MementoStack()
    val keyedStacks = LinkedHashMap<HistoryKey, MementoStack>()

    fun push(ms: MementoSet) {
        stack.push(ms)
        for (mem in ms) {
            val k = mem.key
            val sub = keyedStacks.getOrPut(k) { MementoStack() }
            sub.push(mem)
        }
    }

    fun merge(other: MementoHistory) {
        for (item in other.stack.items())
            push(item as MementoSet)
    }

    fun clear() {
        stack.clear()
        for (
            sub in keyedStacks
                .values
        ) sub.clear()
        keyedStacks.clear()
    }

    fun latestFor(key: HistoryKey): Memento? {
        return (keyedStacks[key] ?: return null).peek() as Memento?
    }

    fun isUndoable(): Boolean = stack.hasEntries()

    /**
     * A flagged top set means not redoable, whatever canRedo reports.
     */
    fun isRedoable(): Boolean {
        val top = stack.peek() as MementoSet? ?: return false
        return top.flag.not() && stack.canRedo()
    }

    fun pop(): MementoSet? {
        val top = stack.pop() as MementoSet? ?: return null
        // Each memento pops its own key's stack once, matching the per-memento pushes in push.
        for (mem in top) {
            val sub = keyedStacks[mem.key] ?: continue
            sub.pop()
        }
        return top
    }

    fun purgeDisposable() {
        val disposables = keyedStacks.filterKeys { it.disposable }
        for ((key, _) in disposables) {
            // Matching sets are gathered first, so the main stack is not changed while its items
            // are walked; sets left empty are then dropped.
            val entries = mutableListOf<MementoSet>()
            for (item in stack.items()) {
                val ms = item as MementoSet
                if (ms.contains(key)) entries += ms
            }
            for (ms in entries) {
                ms.remove(key)
                if (ms.isEmpty()) stack.remove(ms)
            }
            keyedStacks.remove(key)
        }
    }

    fun popLast(): MementoSet? {
        val top = stack.popLast() as MementoSet? ?: return null
        for (mem in top) {
            val sub = keyedStacks[mem.key] ?: continue
            sub.popLast()
        }
        return top
    }
}
