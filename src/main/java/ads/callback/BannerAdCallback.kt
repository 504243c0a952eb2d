package ads.callback

/** Events of a banner slot: it loaded, failed (no slot, or every tier failed), or its close button was tapped. */
interface BannerAdCallback {
    fun onLoaded() {}

    fun onFailed(message: String) {}

    fun onAdFailed(message: String) = onFailed(message)

    fun onClose() {}
}
