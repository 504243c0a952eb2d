/*
 * Cursor over one trie node's buffer: positions below limit hold key/value entries, stepped two at
 * a time by skipEntry, and positions from limit to the end hold child nodes, stepped one at a time
 * by advanceIndex. It starts on the empty node's buffer until reset or setState points it at a
 * node.
 */
package app.trie

internal abstract class TrieNodeBaseIterator(): Iterator<Any?> {
    var buffer: Array<Any?> = TrieNode.EMPTY.buffer
    var index: Int = 0
    private var limit: Int = 0

    fun currentElement(): Any? {
        assert(hasCurrent())
        return buffer[index]
    }

    @Suppress("UNCHECKED_CAST")
    fun currentNode(): TrieNode<Any?, Any?> {
        assert(hasNodeAt())
        return buffer[index] as TrieNode<Any?, Any?>
    }

    fun hasCurrent(): Boolean = index < limit

    fun hasNodeAt(): Boolean {
        assert(index >= limit)
        return index < buffer.size
    }

    fun skipEntry() {
        assert(hasCurrent())
        index += 2
    }

    /**
     * Counts only the remaining entries; child nodes past limit do not make hasNext true.
     */
    override fun hasNext(): Boolean = hasCurrent()

    fun advanceIndex() {
        assert(hasNodeAt())
        index++
    }

    fun reset(newBuffer: Array<Any?>, newLimit: Int) {
        setState(newBuffer, newLimit, 0)
    }

    fun setState(newBuffer: Array<Any?>, newLimit: Int, newIndex: Int) {
        buffer = newBuffer
        limit = newLimit
        index = newIndex
    }
}
