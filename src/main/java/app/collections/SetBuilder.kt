/*
 * Implements a mutable set on top of a MapBuilder whose keys are the elements, forwarding every
 * query and change to it. build() hands back this same object, or a shared empty instance when
 * there are no elements. Java serialization is accepted only once the builder reports read-only,
 * and then goes through a SetSerialized replacement.
 */
package app.collections

import java.io.NotSerializableException
import java.io.Serializable

internal class SetBuilder<E> internal constructor(private val backing: MapBuilder<E, *>) : AbstractMutableSet<E>(), Serializable {

    /**
     * Creates a new instance with the default capacity.
     */
    constructor() : this(MapBuilder<E, Any>())

    /**
     * Creates a new instance with the specified capacity.
     */
    constructor(initialCapacity: Int) : this(MapBuilder<E, Any>(initialCapacity))

    /**
     * Builds and returns a read-only [Set] with the contents of this [SetBuilder].
     */
    fun build(): Set<E> {
        // The builder is built before the result is chosen, so the returned object is this
        // instance; for size 0 the caller gets EMPTY instead of this builder.
        backing.build()
        @Suppress("UNCHECKED_CAST")
        return if (size > 0) this else EMPTY as Set<E>
    }

    override fun add(element: E) = backing.addKey(element) >= 0

    override fun remove(element: E) = backing.removeKey(element)

    override fun addAll(elements: Collection<E>): Boolean {
        // Checking first means that adding an empty collection still goes through the mutability
        // check.
        backing.checkIsMutable()
        return super.addAll(elements)
    }

    override val size: Int get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun contains(element: E) = backing.containsKey(element)

    override fun iterator(): MutableIterator<E> = backing.keysIterator()

    override fun clear() = backing.clear()

    override fun removeAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    companion object {
        /**
         * One shared result for every empty build, backed by MapBuilder.empty(); the unchecked
         * cast in build() works because the element type is erased at runtime.
         */
        private val EMPTY = SetBuilder<Any?>(MapBuilder.empty<Any?, Any>())
    }

    /**
     * Java serialization hook: it substitutes SetSerialized for this object, or throws
     * NotSerializableException while the builder is not yet read-only.
     */
    private fun writeReplace(): Any {
        if (backing.isReadOnly) return SetSerialized(this, 1)
        throw NotSerializableException("The set cannot be serialized while it is being built.")
    }
}
