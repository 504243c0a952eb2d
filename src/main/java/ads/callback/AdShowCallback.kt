package ads.callback

/** Events of a full-screen ad (an interstitial) while it is on screen. */
interface AdShowCallback {
    fun onShown() {}

    fun onDismissed() {}
}

/** The interstitial slots' name for [AdShowCallback]. */
typealias AdjustFragment = AdShowCallback
