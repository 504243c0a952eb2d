/*
 * Array helpers for a trie node buffer that holds key/value pairs at adjacent positions followed
 * by child nodes. Every helper builds and returns a new array and never modifies the receiver. The
 * first five functions are typed wrappers over the generic copy routines below, and indexSegment
 * picks a 5-bit slice out of an int.
 */
package app.trie

@Suppress("UNCHECKED_CAST")
internal fun <K, V> Array<Any?>.insertEntry(index: Int, insertedKey: K, value: V): Array<Any?> {
    return insertPairAt(index, insertedKey, value)
}

@Suppress("UNCHECKED_CAST")
internal fun Array<Any?>.removeEntry(index: Int): Array<Any?> {
    return removePairAt(index)
}

@Suppress("UNCHECKED_CAST")
internal fun Array<Any?>.removeValue(index: Int): Array<Any?> {
    return removeAt(index)
}

@Suppress("UNCHECKED_CAST")
internal fun <K, V> Array<Any?>.migrateEntryToNode(index: Int, entryIndex: Int, node: TrieNode<K, V>): Array<Any?> {
    return replaceEntryWithNode(index, entryIndex, node)
}

@Suppress("UNCHECKED_CAST")
internal fun <E> Array<Any?>.insertEntryIntoNode(index: Int, entryIndex: Int, insertedKey: E, value: E): Array<Any?> {
    return insertPairIntoNode(index, entryIndex, insertedKey, value)
}

/**
 * Takes five bits starting at indexShift, giving 0..31; for 0x3A5 with shift 5, 0x3A5 shr 5 is
 * 0x1D, and 0x1D and 0x1f is 29.
 */
internal fun Int.indexSegment(indexShift: Int): Int = (this shr indexShift) and 0x1f

@Suppress("SpellCheckingInspection")
internal fun <T: Any?> Array<T>.insertPairAt(index: Int, insertedKey: T, value: T): Array<T> {
    // Example: [a, b] with index 2 and pair (k, v) gives [a, b, k, v], and the tail copy is empty.
    return arrayOfNulls<Any?>(size + 2).also {
        copyInto(it, endIndex = index)
        copyInto(it, index + 2, index, size)
        it[index] = insertedKey
        it[index + 1] = value
    } as Array<T>
}

@Suppress("SpellCheckingInspection")
internal fun <T: Any?> Array<T>.removePairAt(index: Int): Array<T> {
    // index should be a key position so that the key and its value go together; removing at 0 from
    // [k, v, n] leaves [n].
    return arrayOfNulls<Any?>(size - 2).also {
        copyInto(it, endIndex = index)
        copyInto(it, index, index + 2, size)
    } as Array<T>
}

@Suppress("SpellCheckingInspection")
internal fun <T: Any?> Array<T>.removeAt(index: Int): Array<T> {
    return arrayOfNulls<Any?>(size - 1).also {
        copyInto(it, endIndex = index)
        copyInto(it, index, index + 1, size)
    } as Array<T>
}

@Suppress("SpellCheckingInspection")
internal fun <K, V> Array<Any?>.replaceEntryWithNode(entryIndex: Int, newKey: Int, newValue: TrieNode<K, V>): Array<Any?> {
    // The result is one slot shorter because a pair of two slots becomes one node. The node goes
    // to newKey - 2, so newKey must lie past the pair: [k1, v1, k2, v2, x] with entryIndex 0 and
    // newKey 4 becomes [k2, v2, node, x].
    return arrayOfNulls<Any?>(size - 1).also {
        copyInto(it, endIndex = entryIndex)
        copyInto(it, entryIndex, entryIndex + 2, newKey)
        it[newKey - 2] = newValue
        copyInto(it, newKey - 1, newKey, size)
    }
}

@Suppress("SpellCheckingInspection")
internal fun <E> Array<E>.insertPairIntoNode(entryIndex: Int, newKey: Int, insertedKey: E, value: E): Array<E?> {
    // This is the reverse of replaceEntryWithNode: the slot at entryIndex is overwritten and the
    // pair is opened at newKey, which must not exceed entryIndex. For [k, v, n] with entryIndex 2
    // and newKey 0 the result is [K, V, k, v], and n is gone.
    return copyOf(size + 1).also {
        it.copyInto(it, entryIndex + 2, entryIndex + 1, size)
        it.copyInto(it, newKey + 2, newKey, entryIndex)
        it[newKey] = insertedKey
        it[newKey + 1] = value
    }
}
