package video

/** The host of a preview screen, told when the user closes the preview. */
interface PreviewCloseListener {
    fun onClose()
}
