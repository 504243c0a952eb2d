/*
 * Dispatches banner attach and load calls by integer ad id to holders in a private sparse array
 * that subclasses populate via getHolders; an unknown id makes attach a no-op and load report
 * failure.
 */
package ads.holder

import ads.callback.BannerAdCallback
import ads.fallback.BannerAdFallback
import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup

/**
 * 只用于提供Holders给子类使用
 */
abstract class BannerAdHolder : BannerAdHost {
    private val holders = SparseArray<BannerAdFallback>()

    override fun clearAll() {
        for (i in 0 until holders.size()) {
            holders.valueAt(i).clear()
        }
    }

    override fun attachBanner(adId: Int, viewGroup: ViewGroup) {
        holders[adId]?.attach(viewGroup)
    }

    override fun loadBanner(
        context: Context,
        adId: Int,
        type: Int,
        viewGroup: ViewGroup,
        scenario: String,
        click: Int,
        impresson: Int,
        flowId: Int,
        callback: BannerAdCallback?
    ) {
        // Scenario, click, impression and flow values pass through unchanged, in the same order
        // the method receives them.
        holders[adId]
            ?.load(context, type, viewGroup, scenario, click, impresson, flowId, callback)
            ?: callback?.onFailed("Banner $adId not exit")
    }

    fun getHolders() = holders
}
