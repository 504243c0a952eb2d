package callback

/** Where the gallery finds the host's callback; null until the host sets one. */
object GalleryCallbackProvider {
    @Volatile
    private var holder: GalleryCallbackHolder? = null

    @JvmStatic
    fun getHolder(): GalleryCallbackHolder? = holder

    @JvmStatic
    fun setHolder(holder: GalleryCallbackHolder?) {
        this.holder = holder
    }

    @JvmStatic
    fun setCallback(callback: CGalleryCallback?) {
        holder = callback?.let { GalleryCallbackHolder(it) }
    }
}
