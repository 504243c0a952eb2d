/*
 * Dispatches native ad calls by integer ad id to holders stored in a private sparse array that
 * subclasses fill via getHolders. Loading comes in two forms: load takes a target ViewGroup, while
 * loadView takes none and works from a layout id. Register ties an AdHolder to a view, and attach
 * hands a ViewGroup to the holder.
 */
package ads.holder

import ads.callback.AdLoadCallback
import ads.fallback.NativeAdFallback
import ads.AdHolder
import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

/**
 * 只用于提供Holders给子类使用
 */
abstract class NativeAdHolder : NativeAdHost {
    private val holders = SparseArray<NativeAdFallback>()

    override fun clearAll() {
        for (i in 0 until holders.size()) {
            holders.valueAt(i).clear()
        }
    }

    override fun registerNativeAdView(
        adId: Int,
        adsHolder: AdHolder,
        nativeAdView: View
    ): Boolean {
        // Returns the holder's register result, or false when the id has no holder.
        return holders[adId]?.register(adsHolder, nativeAdView) ?: false
    }

    override fun attachNativeAd(
        adId: Int,
        viewGroup: ViewGroup
    ) {
        holders[adId]?.attach(viewGroup)
    }

    override fun loadNativeAd(
        context: Context,
        adId: Int,
        type: Int,
        viewGroup: ViewGroup,
        scenario: String,
        layout: Int,
        flowId: Int,
        callback: AdLoadCallback?
    ) {
        // Arguments go to the holder with flowId ahead of layout, an order that differs from this
        // method's own parameters; any change here must match the holder's signature.
        holders[adId]
                ?.load(
            context,
            type,
            viewGroup,
            scenario,
            flowId,
            layout,
            callback
        )
            ?: callback?.onFailed("NativeAd $adId not exit")
    }

    override fun loadNativeAdView(
        context: Context,
        adId: Int,
        type: Int,
        layout: Int,
        scenario: String,
        flowId: Int,
        callback: AdLoadCallback?
    ) {
        // Same failure path as loadNativeAd when the lookup finds nothing.
        holders[adId]
            ?.loadView(context, type, layout,scenario,flowId, callback)
            ?: callback?.onFailed("NativeAd $adId not exit")
    }

    fun getHolders() = holders
}
