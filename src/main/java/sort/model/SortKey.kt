package sort.model

/** Where a [SortableItem] goes in its list: lower keys first. */
@JvmInline
value class SortKey(val value: Long) : Comparable<SortKey> {
    override fun compareTo(other: SortKey): Int = value.compareTo(other.value)
}
