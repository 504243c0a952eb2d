package adcallback

/** Told whether a banner placement got its ad (an ads.AdHolder) or why none came. */
interface AdLoadCallback {
    fun onAdLoaded(ad: Any?)
    fun onAdFailed(errorMsg: String)
}
