package ads.callback

/**
 * Result of asking an app-open ad slot for an ad (AppOpenAdHolder.showAd, FallbackAd.preload):
 * an ad is ready, or why none came.
 */
interface LabelDialogFragment {
    fun onLoaded() {}

    fun onFailed(message: String)
}
