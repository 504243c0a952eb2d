package ads.callback

/** Events of a full-screen ad while it is on screen (AppOpenAdHolder.showAdInView). */
interface LifecycleCallback {
    fun onAdShowed() {}

    fun onAdDismissed() {}

    fun onAdFailedToShow(message: String) {}
}
