package ads

/** Full-screen ad events: the ad came up, and the ad was closed (the caller then goes on). */
interface AdCallback {
    fun onAdShown()

    fun onAdClosed()
}
