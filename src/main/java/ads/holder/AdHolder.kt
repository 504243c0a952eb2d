package ads.holder

/**
 * The app's ad slots of one kind (app open, interstitial, ...), as the ad factories hand them out:
 * [addAdHolder] registers the slots, [clearAll] drops what they hold.
 */
interface AdHolder {
    fun addAdHolder() {}

    fun clearAll()

    /** Done with the slots: what they hold is dropped. */
    fun destroy() = clearAll()
}
