package diff

/** Whether an item of the old list and one of the new list stand for the same entry (ListDiffer). */
fun interface ItemEquality<T> {
    fun areItemsTheSame(oldItem: T, newItem: T): Boolean
}
