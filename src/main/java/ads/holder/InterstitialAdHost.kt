package ads.holder

import ads.callback.AdjustFragment
import ads.callback.MusicEvent
import android.app.Activity
import android.content.Context

/** The interstitial ad slots, each known by its id. */
interface InterstitialAdHost : AdHolder {
    fun isInterstitialLoaded(adId: Int): Boolean

    fun isInterstitialReady(adId: Int): Boolean

    /** Asks slot [adId] for an ad of position [type]; [callback] hears the result. */
    fun loadInterstitial(context: Context, adId: Int, type: Int, callback: MusicEvent?)

    /** Shows slot [adId]'s ad; false when it holds none. */
    fun showInterstitial(activity: Activity, adId: Int, scenario: String, callback: AdjustFragment?): Boolean
}
