package app.ui.callback

/**
 * Clicks in a media list besides picking: an action cell (e.g. "add more"), a tap on an image's
 * thumbnail; and whether picked items hide their order number.
 */
interface MediaActionListener {
    fun onActionClick() {}
    fun onImageClick(position: Int) {}
    fun hideSelectIndex(): Boolean = false
}
