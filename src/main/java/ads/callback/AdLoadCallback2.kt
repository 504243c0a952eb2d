package ads.callback

/** Result of a tiered (high, common, low) ad load: [onAdFailed] once every tier failed. */
interface AdLoadCallback2 {
    fun onAdLoaded() {}

    fun onAdFailed(message: String) {}
}
