package callback

/** Holds the host's gallery callback; the host installs one with GalleryCallbackProvider.setHolder. */
class GalleryCallbackHolder(val cGalleryCallback: CGalleryCallback) {
    companion object {
        @JvmStatic
        fun provider(): GalleryCallbackHolder? = GalleryCallbackProvider.getHolder()
    }
}
