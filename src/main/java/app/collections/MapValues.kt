/*
 * Presents the values of a MapBuilder as a live mutable collection. Lookups, iteration and
 * removals are forwarded to the builder, so removing a value here removes an entry from the map.
 */
package app.collections

internal class MapValues<V>(private val backing: MapBuilder<*, V>) : AbstractMutableCollection<V>() {

    override val size: Int get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun contains(element: V) = backing.containsValue(element)

    override fun iterator(): MutableIterator<V> = backing.valuesIterator()

    override fun clear() = backing.clear()

    override fun remove(element: V): Boolean {
        return backing.removeValue(element)
    }

    override fun removeAll(elements: Collection<V>): Boolean {
        // The mutability check runs before delegating, so it fires even when nothing would be
        // removed.
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    /**
     * A value has no key to be stored under, so add and addAll always throw
     * UnsupportedOperationException.
     */
    override fun add(element: V): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<V>): Boolean = throw UnsupportedOperationException()
}
