package adcallback

/** A rewarded ad's outcome: dismissed, and (before that) the reward when the user earned it. */
interface RewardedAdListener {
    fun onAdDismissed()
    fun onAdRewarded()
}
