/*
 * Keeps distinct Long values in insertion order in a LongArray whose first count slots are live.
 * addIfAbsent scans with contains and appends through setAt, which grows the array when needed.
 * removeValue finds an index, and removeAt shifts the later elements left.
 */
package collections

import keys.LongKey

class LongSet {
    var count = 0
    var elements : LongArray = LongArray(2)

    fun add(item: Long): Boolean {
        return addIfAbsent(item)
    }

    fun addIfAbsent(item: Long): Boolean{
        if (!this.contains(item)) {
            setAt(count, item)
            return true
        } else {
            return false
        }
    }

    fun clear() {
        // Slots are not zeroed; count alone marks which ones are live.
        count = 0
    }

    operator fun contains(item: Long): Boolean {
        for (i in 0..<count) {
            if (elements[i] == item) return true
        }
        return false
    }

    operator fun get(index: Int): Long {
        return LongKey.of(elements[index])
    }

    fun size(): Int {
        return count
    }

    fun isEmpty(): Boolean {
        return count==0
    }

    fun remove(item: Long): Boolean {
        return removeValue(item)
    }

    fun removeAt(index: Int): Boolean {
        if(index < count) {
            val lastIndex = count - 1
            for (j in index..<lastIndex) elements[j] = elements[j + 1]
            count--
            return true
        }
        return false
    }

    fun removeValue(value: Long): Boolean {
        for (i in 0..<count) {
            if (value == get(i)) {
                removeAt(i)
                return true
            }
        }
        return false
    }

    fun setAt(index: Int, value: Long) {
        // Grows to index+1 or double the length, whichever is larger: with length 2 and index 2,
        // the array becomes length 4.
        if(index >=  elements.size) elements = elements.copyOf(maxOf(index+1,elements.size * 2))
        elements[index] = value
        if(index>=count) count = index + 1
    }
}
