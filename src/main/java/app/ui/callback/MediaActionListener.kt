package app.ui.callback

/**
 * Clicks in a media list besides picking: an action cell (e.g. "add more"), a tap on an image's
 * thumbnail; and whether picked items hide their order number.
 */
interface MediaActionListener {
    fun onActionClick() {}
    fun onImageClick(position: Int) {}
    fun hideSelectIndex(): Boolean = false

    /** A picker that takes one item at a time (a tap picks it in place of the last). */
    fun isSingleSelection(): Boolean = false
    fun onSelectionCountChanged(count: Int) {}
    fun onSelectionReset() {}
}
