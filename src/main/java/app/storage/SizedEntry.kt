/*
 * Entry holding a numeric key with an optional name and a size. Ordering uses only the key, while
 * equals and hashCode use both key and size, so two entries can compare as 0 yet be unequal.
 */
package app.storage

class SizedEntry : Comparable<SizedEntry> {

    var key: Long = 0
    var name: String? = null
    var size: Long = 0

    constructor(key: Long) {
        this.key = key
    }

    constructor(key: Long, name: String?, size: Long) {
        this.key = key
        this.name = name
        this.size = size
    }

    override fun compareTo(other: SizedEntry): Int = compareKey(other)

    fun compareKey(other: SizedEntry): Int = key.compareTo(other.key)

    override fun equals(other: Any?): Boolean {
        if (other is SizedEntry) {
            return this.key == other.key && this.size == other.size
        }
        return false
    }

    override fun hashCode(): Int = 31 * key.hashCode() + size.hashCode()
}
