package gallery.adapters

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * An ordered selection of keys (the resource picker's picked photos, videos and materials).
 *
 * Keys keep the order they were picked in; [indexOf] gives a key's 1-based place (the number badge
 * on a picked cell) or -1. In single mode ([applySelectMode] 1) picking a key replaces the one
 * picked before; in multi mode (2) up to [maxSelection] keys are kept, and a pick beyond that is
 * refused with [SelectionObserver.onMaxSelectionReached]. Observers hear of every pick, unpick and
 * move; [observe] ties an observer to a lifecycle and drops it when that lifecycle is destroyed.
 */
open class SelectionTracker<K> {

    enum class SelectionState { Selected, Deselected }

    /** What a selection tells its observers; every member has a do-nothing default. */
    interface SelectionObserver<K> {
        /** A key was picked or unpicked; by default handed on to [onResSelected]. */
        fun notifySelectionChanged(key: K, state: SelectionState) = onResSelected(key, state)

        fun onResSelected(key: K, state: SelectionState) {}

        /** The key at [from] now stands at [to]. */
        fun onItemMoved(from: Int, to: Int) {}

        /** A pick was refused: [maxSelectionCount] keys are picked already. */
        fun onMaxSelectionReached(maxSelectionCount: Int) {}
    }

    /** An observer that takes each pick and unpick as an action on the item. */
    interface OnSelectionObserver<K> : SelectionObserver<K> {
        fun onResItemAction(item: K, state: SelectionState)

        override fun notifySelectionChanged(key: K, state: SelectionState) = onResItemAction(key, state)
    }

    private val selected = mutableListOf<K>()
    private val observers = mutableListOf<SelectionObserver<K>>()

    /** 1: one key at a time; 2: several. */
    var selectMode: Int = 2
        private set

    var maxSelection: Int = Int.MAX_VALUE

    val selectedItems: List<K> get() = selected.toList()

    fun applySelectMode(mode: Int) {
        selectMode = mode
    }

    fun addObserver(observer: SelectionObserver<K>) {
        if (observer !in observers) observers.add(observer)
    }

    fun removeObserver(observer: SelectionObserver<K>) {
        observers.remove(observer)
    }

    /** Adds [observer] for as long as [lifecycle] is not destroyed. */
    fun observe(lifecycle: Lifecycle, observer: SelectionObserver<K>) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        addObserver(observer)
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                removeObserver(observer)
            }
        })
    }

    fun isSelected(key: K): Boolean = key in selected

    fun indexOf(key: K): Int = selected.indexOf(key).let { if (it < 0) -1 else it + 1 }

    fun selectedCount(): Int = selected.size

    /** Picks [key]; false when it was picked already or the maximum is reached. */
    fun select(key: K): Boolean {
        if (key in selected) return false
        if (selectMode == 1) {
            selected.toList().forEach { deselect(it) }
        } else if (selected.size >= maxSelection) {
            observers.toList().forEach { it.onMaxSelectionReached(maxSelection) }
            return false
        }
        selected.add(key)
        dispatch(key, SelectionState.Selected)
        return true
    }

    fun deselect(key: K): Boolean {
        if (!selected.remove(key)) return false
        dispatch(key, SelectionState.Deselected)
        return true
    }

    fun move(from: Int, to: Int) {
        if (from !in selected.indices || to !in selected.indices || from == to) return
        selected.add(to, selected.removeAt(from))
        observers.toList().forEach { it.onItemMoved(from, to) }
    }

    open fun clearSelection() {
        selected.toList().asReversed().forEach { deselect(it) }
    }

    private fun dispatch(key: K, state: SelectionState) {
        observers.toList().forEach { it.notifySelectionChanged(key, state) }
    }
}
