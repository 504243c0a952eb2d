/*
 * Items order first by sort key; on equal keys, fixed items come before non-fixed ones. compareTo
 * delegates to the overridable compareByOrder.
 */
package sort.model

abstract class SortableItem : Comparable<SortableItem> {
    abstract fun getSortKey(): SortKey
    abstract fun isFixed(): Boolean

    /**
     * 针对 fixed 元素的计算，默认通过 sortKey.compareTo() 来比较大小
     * 若需要将 fixed 元素安排到特定位置，请直接使用这里的比较方法
     */
    open fun compareByOrder(other: SortableItem): Int {
        val thisKey: SortKey = getSortKey()
        val otherKey: SortKey = other.getSortKey()
        val result: Int = thisKey.compareTo(otherKey)
        return if (result == 0) {
            // Tie-break example: keys 0 and 0, this non-fixed and other fixed, returns 1, so the
            // fixed item sorts earlier.
            if (!this.isFixed() && other.isFixed()) return 1 // 假如 fixed 元素的 sortKey 为 0, 那其默认排在前面了
            if (this.isFixed() && !other.isFixed()) return -1
            0
        } else {
            result
        }
    }

    /**
     * Any sort using natural ordering follows compareByOrder, including subclass overrides of it.
     */
    override fun compareTo(other: SortableItem): Int {
        return compareByOrder(other)
    }
}
