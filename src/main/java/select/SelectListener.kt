package select

/** What a drag-select asks of its list: which positions take part and which are selected. */
interface SelectListener {
    fun isSelected(position: Int): Boolean
    fun isSelectable(position: Int): Boolean
    fun onSelectChanged(position: Int, selected: Boolean)
}
