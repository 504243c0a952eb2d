package ui.viewattach

/** Told when the view it was added to (see addAttachListener) is attached. */
fun interface ViewAttachListener {
    fun onAttached()
}
