package diff

/**
 * Tells ListDiffer which old and new items stand for the same thing (written for the editor
 * core); contents are compared with equals unless overridden.
 */
interface ItemEquality<T> {
    fun areItemsTheSame(oldItem: T, newItem: T): Boolean
    fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
