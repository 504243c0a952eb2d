package callback

/**
 * The grids' way to the host's callback: getCallbackProvider() is null until the host installed
 * one through GalleryCallbackProvider.
 */
object GalleryCallbackHelper {
    class Provider(private val holder: GalleryCallbackHolder) {
        fun getCGalleryCallback(): CGalleryCallback = holder.cGalleryCallback
    }

    @JvmStatic
    fun getCallbackProvider(): Provider? = GalleryCallbackProvider.getHolder()?.let { Provider(it) }
}
