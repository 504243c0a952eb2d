/*
 * Gathers per-key edits in pending and commits them as one MementoSet onto redoStack;
 * finalizeChanges later moves all of redoStack onto undoStack. redo pops and applies a set, and
 * undo popLasts and reverts one. In both, fromRedo picks the history and the set's state goes to
 * the listener.
 */
package app.video.key

class UndoRedoManager(private val listener: Listener) {
    val undoStack = MementoHistory()
    val redoStack = MementoHistory()
    val pending = MementoSet()

    fun hasEntries(fromRedo: Boolean): Boolean =
        if (fromRedo) redoStack.isUndoable() else undoStack.isUndoable()

    fun canPerform(fromRedo: Boolean): Boolean =
        if (fromRedo) redoStack.isRedoable() else undoStack.isRedoable()

    fun removeDisposable() {
        redoStack.purgeDisposable()
        undoStack.purgeDisposable()
    }

    fun revertPending(state: Any?) {
        pending.revert(state)
        pending.clear()
    }

    fun finalizeChanges() {
        // Sets move in redoStack's items() order before redoStack is emptied.
        undoStack.merge(redoStack)
        redoStack.clear()
        listener.onChanged()
    }

    fun update(
        key: HistoryKey,
        function: (Memento?, Memento?) -> Memento?
    ) {
        val currentMemento = redoStack.latestFor(key) ?: undoStack.latestFor(key)
        // A non-null callback result replaces the pending entry and must share key's value, or put
        // throws; null discards the entry. The second argument prefers redoStack's memento over
        // undoStack's.
        function.invoke(pending[key], currentMemento)?.also { pending.put(key, it) } ?: pending.remove(key)
    }

    fun redo(state: Any?, fromRedo: Boolean) {
        if (fromRedo) {
            val p = redoStack.pop() ?: return
            p.apply(state)
            listener.onEvent(HistoryEvent.Redo(p.state))
        } else {
            val p = undoStack.pop() ?: return
            p.apply(state)
            listener.onEvent(HistoryEvent.Redo(p.state))
        }
    }

    fun commitPending(state: Any? = null, flag: Boolean = false) {
        if (pending.hasMementos()) {
            // The entry holds copies from each memento's copy(), so clearing pending leaves it
            // intact; an empty pending commits nothing and sends no notification.
            val entry = pending.copy()
            entry.state = state
            entry.flag = flag
            redoStack.push(entry)
            pending.clear()
            listener.onChanged()
        }
    }

    fun takePending(key: HistoryKey): Memento? = pending.remove(key)

    fun restoreKey(key: HistoryKey, state: Any?, flag: Boolean) {
        // Only this key's pending memento moves, into a set of its own; other pending entries
        // remain.
        pending.remove(key)?.let {
            val set = MementoSet(flag, state)
            set.put(key, it)
            redoStack.push(set)
            listener.onChanged()
        }
    }

    fun undo(state: Any?, fromRedo: Boolean) {
        if (fromRedo) {
            val p = redoStack.popLast() ?: return
            p.revert(state)
            listener.onEvent(HistoryEvent.Undo(p.state))
        } else {
            val p = undoStack.popLast() ?: return
            p.revert(state)
            listener.onEvent(HistoryEvent.Undo(p.state))
        }
    }

    interface Listener {
        fun onEvent(event: HistoryEvent)
        fun onChanged()
    }
}
