/*
 * Looks up interstitial holders by integer ad id in a private sparse array filled by subclasses
 * through getHolders, forwarding load, readiness and show calls; missing ids give false or a
 * failure callback.
 */
package ads.holder

import ads.callback.AdjustFragment
import ads.callback.MusicEvent
import ads.fallback.InterstitialAdFallback
import android.app.Activity
import android.content.Context
import android.util.SparseArray

/**
 * 只用于提供Holders给子类使用
 */
abstract class InterstitialAdHolder : InterstitialAdHost {
    private val holders = SparseArray<InterstitialAdFallback>()

    override fun clearAll() {
        for (i in 0 until holders.size()) {
            holders.valueAt(i).clear()
        }
    }

    /**
     * Loaded and ready are separate queries on the holder; both give false for an unregistered id.
     */
    override fun isInterstitialLoaded(adId: Int): Boolean {
        return holders[adId]?.isLoaded() ?: false
    }

    override fun isInterstitialReady(adId: Int): Boolean {
        return holders[adId]?.isReady() ?: false
    }

    override fun loadInterstitial(
        context: Context,
        adId: Int,
        type: Int,
        callback: MusicEvent?
    ) {
        holders[adId]?.load(context, type, callback)
            ?: callback?.onFailed("InterstitialAd $adId not exit")
    }

    override fun showInterstitial(
        activity: Activity,
        adId: Int,
        scenario: String,
        callback: AdjustFragment?
    ): Boolean {
        // The Boolean result comes from the holder's show; false also covers an id with no holder.
        return holders[adId]?.show(activity, scenario, callback) ?: false
    }

    fun getHolders() = holders
}
