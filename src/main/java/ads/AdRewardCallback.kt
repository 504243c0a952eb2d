package ads

/** A rewarded ad's outcome: dismissed, and (before that) the reward when the user earned it. */
interface AdRewardCallback {
    fun onAdDismissed()
    fun onRewarded()
}
