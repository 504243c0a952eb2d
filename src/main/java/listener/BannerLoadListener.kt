package listener

/** Told whether a banner filled its frame. */
interface BannerLoadListener {
    fun onLoaded()

    fun onFailed(message: String)
}
