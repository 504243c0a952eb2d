package adcallback

/** Told when an ad placement has loaded its ad, or why none came (the app's ads never fill). */
interface AdsLoadCallback<T> {
    fun onAdLoaded(adp: T)

    fun onAdsFailedToLoad(errorMsg: String)
}
