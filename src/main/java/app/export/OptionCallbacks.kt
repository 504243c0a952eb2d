package app.export

/**
 * What one option list of [ExportDialog] asks of its owner for each item: whether it is the current
 * choice, the text its row shows, and what choosing it does.
 */
interface OptionCallbacks<T> {
    fun isCurrent(item: T): Boolean

    /** The user tapped the item's row. */
    fun applyFormat(item: T)

    fun asLabel(item: T): String
}
