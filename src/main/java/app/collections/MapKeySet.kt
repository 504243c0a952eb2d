/*
 * Presents the keys of a MapBuilder as a live mutable set. Reads and removals go straight to the
 * builder, so changes made through this view and through the map show up in each other, while
 * adding is refused.
 */
package app.collections

internal class MapKeySet<K>(private val backing: MapBuilder<K, *>) : AbstractMutableSet<K>() {

    override val size: Int get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun contains(element: K) = backing.containsKey(element)

    override fun iterator(): MutableIterator<K> = backing.keysIterator()

    override fun clear() = backing.clear()

    override fun remove(element: K): Boolean {
        return backing.removeKey(element)
    }

    override fun removeAll(elements: Collection<K>): Boolean {
        // The mutability check runs up front, so it still happens when the inherited loop would
        // never reach a single removal.
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<K>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    override fun add(element: K): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<K>): Boolean = throw UnsupportedOperationException()
}
