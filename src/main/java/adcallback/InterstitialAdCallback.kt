package adcallback

/**
 * A full-screen ad's events in the template editor's names: shown, then dismissed (the caller
 * goes on). It is an ads.AdCallback, so AdsHelper.showInterstitialAd takes it.
 */
interface InterstitialAdCallback : ads.AdCallback {
    fun onAdShowed()
    fun onAdDismissed()

    override fun onAdShown() = onAdShowed()
    override fun onAdClosed() = onAdDismissed()
}
