/*
 * Bundles mementos, kept in first-insertion order, into one Memento that applies them in that
 * order and reverts them backwards; flag and state travel with it into a history.
 */
package app.video.key

import org.apache.commons.collections4.map.ListOrderedMap

class MementoSet(
    var flag: Boolean = false,
    var state: Any? = null
) : Memento(HistoryKey(), Unit), Iterable<Memento> {
    val mementos = ListOrderedMap<HistoryKey, Memento>()

    /**
     * Each memento is copied through its own copy(), and the new set gets a fresh HistoryKey
     * rather than the source's.
     */
    constructor(other: MementoSet) : this(other.flag) {
        state = other.state
        for ((key, memento) in other.mementos)
            mementos[key] = memento.copy()
    }

    fun hasMementos(): Boolean = !mementos.isEmpty()

    fun remove(key: HistoryKey): Memento? = mementos.remove(key)

    fun put(key: HistoryKey, memento: Memento) {
        // Only values are compared, so a distinct HistoryKey with the same value passes; a
        // mismatch throws IllegalArgumentException.
        if (key.value != memento.key.value)
            throw IllegalArgumentException("[Key] and [memento.key] values must match")

        mementos[key] = memento
    }

    fun clear() {
        mementos.clear()
    }

    fun isEmpty(): Boolean = mementos.isEmpty()

    override fun iterator(): Iterator<Memento> = mementos.values.iterator()

    override fun apply(state: Any?) {
        for (mem in mementos.valueList()) mem.apply(state)
    }

    // Reverts in the opposite order to how the mementos were applied
    override fun revert(state: Any?) {
        for (mem in mementos.valueList().reversed()) mem.revert(state)
    }

    operator fun contains(key: HistoryKey): Boolean = mementos.containsKey(key)
    operator fun get(key: HistoryKey): Memento? = mementos[key]
    override fun copy(): MementoSet = MementoSet(this)
}
