package app.trie

/**
 * A node of the hash trie that TrieNodeArrays and TrieNodeBaseIterator work on (written: the first
 * commit has the helpers but not the node). Its buffer holds key/value pairs (two slots each)
 * followed by child nodes; EMPTY is the node with nothing in it, where an iterator starts.
 */
internal class TrieNode<K, V>(val buffer: Array<Any?>) {
    companion object {
        val EMPTY: TrieNode<Nothing, Nothing> = TrieNode(arrayOf())
    }
}
