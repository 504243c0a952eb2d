package utils

import java.util.Collections

object ListUtils {
    /** Swaps two entries in place (the list must be mutable underneath). */
    @JvmStatic
    fun swap(list: List<*>, i: Int, j: Int) {
        @Suppress("UNCHECKED_CAST")
        Collections.swap(list as MutableList<Any?>, i, j)
    }

    /** Moves the entry at [from] to [to], shifting the ones between. */
    @JvmStatic
    fun <T> move(list: MutableList<T>, from: Int, to: Int) {
        if (from == to || from !in list.indices || to !in list.indices) return
        list.add(to, list.removeAt(from))
    }
}
