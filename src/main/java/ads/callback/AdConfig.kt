package ads.callback

/**
 * What an Application that carries the app's ad configuration gives the ad loaders: ad unit ids
 * and texts by numeric key, and whether ads and their logging are on. An Application that is not
 * an AdConfig has no ad units, so no ad is requested.
 */
interface AdConfig {
    /** The ad unit id of tier [adUnit] for position [adIndex]; empty when there is none. */
    fun getAdUnitId(adUnit: Int, adIndex: Int): String? = getAdString(adIndex, adUnit)

    /** The text stored under [jsonKey] for position [jsonId]; empty when there is none. */
    fun getAdString(jsonId: Int, jsonKey: Int): String = ""

    fun isAdsEnabled(): Boolean = true

    fun isEnabled(): Boolean = isAdsEnabled()

    fun showAds(): Boolean = isAdsEnabled()

    fun isLogEnabled(): Boolean = false
}
