/*
 * Plain JUnit tests of UndoRedoManager, with a list of clip names as the edited state. Each edit
 * applies its memento to the list, passes it to update under its key, commits it with a tag and
 * then finalizes. Undo and redo revert or reapply mementos on the same list, and the listener gets
 * a HistoryEvent carrying the commit's tag. As the assertions use them, hasEntries(false) tells
 * whether anything can be undone and canPerform(false) whether anything can be redone.
 */
package app.video.key

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The editor's undo/redo history: edits are committed, undone and redone in order. */
class UndoRedoManagerTest {
    /** An edit that puts a clip into the timeline at its index (as the clip commands do). */
    private class AddClip(key: HistoryKey, private val clip: String, private val index: Int) : Memento(key, clip) {
        /**
         * The copy keeps the same key, clip and index.
         */
        override fun copy() = AddClip(key, clip, index)
        override fun apply(state: Any?) {
            @Suppress("UNCHECKED_CAST")
            (state as MutableList<String>).add(index, clip)
        }
        /**
         * Revert removes the clip by value, taking its first occurrence, whatever index it went in
         * at.
         */
        override fun revert(state: Any?) {
            @Suppress("UNCHECKED_CAST")
            (state as MutableList<String>).remove(clip)
        }
    }

    private val timeline = mutableListOf<String>()
    private val events = mutableListOf<HistoryEvent>()
    private val manager = UndoRedoManager(object : UndoRedoManager.Listener {
        override fun onEvent(event: HistoryEvent) { events += event }
        override fun onChanged() {}
    })

    private fun edit(clip: String, key: HistoryKey = HistoryKey(), tag: String = clip) {
        // The index is the list's size at the time of the edit, so each edit appends.
        val memento = AddClip(key, clip, timeline.size)
        memento.apply(timeline)
        // The lambda ignores both arguments and returns the memento already applied to the list
        // above.
        manager.update(key) { _, _ -> memento }
        manager.commitPending(tag)
        manager.finalizeChanges()
    }

    @Test
    fun undoesAndRedoesEditsInOrderAndDropsTheRedoTailOnANewEdit() {
        edit("a")
        edit("b")
        edit("c")
        assertTrue(manager.hasEntries(false))
        assertFalse(manager.canPerform(false))

        // Two undos revert "c" and then "b", newest first, and each reports the tag it was
        // committed with.
        manager.undo(timeline, false)
        manager.undo(timeline, false)
        assertEquals(listOf("a"), timeline)
        assertEquals(listOf(HistoryEvent.Undo("c"), HistoryEvent.Undo("b")), events)
        assertTrue(manager.canPerform(false))

        // Redo reapplies "b" at its index 1.
        manager.redo(timeline, false)
        assertEquals(listOf("a", "b"), timeline)
        assertEquals(HistoryEvent.Redo("b"), events.last())

        // A new edit after an undo: "c" can no longer be redone.
        edit("d")
        assertFalse(manager.canPerform(false))
        // With the redo tail dropped, this redo leaves the list as a, b, d.
        manager.redo(timeline, false)
        assertEquals(listOf("a", "b", "d"), timeline)
        // Three undos revert d, b and a in turn.
        manager.undo(timeline, false)
        manager.undo(timeline, false)
        manager.undo(timeline, false)
        assertEquals(emptyList<String>(), timeline)
        assertFalse(manager.hasEntries(false))
    }

    @Test
    fun disposableEditsArePurgedAndEmptyPendingCommitsNothing() {
        edit("a")
        edit("tmp", HistoryKey(disposable = true))
        // edit() already committed everything, so this tag makes no entry; no Undo("nothing
        // pending") event appears later.
        manager.commitPending("nothing pending")
        // Dropping the disposable step does not revert it, so "tmp" stays in the list.
        manager.removeDisposable()
        // The one remaining undo reverts "a", leaving only "tmp".
        manager.undo(timeline, false)
        // Only "a" was left in the history: the disposable step is gone.
        assertEquals(listOf("tmp"), timeline)
        assertFalse(manager.hasEntries(false))
        assertEquals(listOf<HistoryEvent>(HistoryEvent.Undo("a")), events)
    }
}
