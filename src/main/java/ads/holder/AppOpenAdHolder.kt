/*
 * Routes app-open ad calls by integer ad id to holders kept in one private sparse array, which
 * subclasses fill through getHolders. Every query answers false and every request does nothing or
 * reports failure when the id has no entry.
 */
package ads.holder

import ads.callback.LabelDialogFragment
import ads.callback.LifecycleCallback
import ads.fallback.MediaTabFragment
import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup

/**
 * 只用于提供Holders给子类使用
 */
abstract class AppOpenAdHolder : AppOpenAdHost {
    private val holders = SparseArray<MediaTabFragment>()

    /**
     * Clears each registered holder but leaves it in the array, so the same ids keep answering
     * afterwards.
     */
    override fun clearAll() {
        for (i in 0 until holders.size()) {
            holders.valueAt(i).clear()
        }
    }

    override fun isAdLoading(adId: Int): Boolean {
        return holders[adId]?.isLoading() ?: false
    }

    override fun isAdReady(adId: Int): Boolean {
        return holders[adId]?.isReady() ?: false
    }

    override fun isAdShowing(adId: Int): Boolean {
        return holders[adId]?.isShowing() ?: false
    }

    override fun canShowAd(context: Context, adId: Int): Boolean {
        return holders[adId]?.canShow(context) ?: false
    }

    /**
     * Starts the holder's load, not show; if the lookup finds no holder, onFailed gets a message
     * with the id.
     */
    override fun showAd(context: Context, adId: Int, type: Int, callback: LabelDialogFragment?) {
        holders[adId]?.load(context, type, callback)
            ?: callback?.onFailed("AppOpenAd $adId not exit")
    }

    override fun showAdInView(
        activity: Activity,
        adId: Int,
        viewGroup: ViewGroup?,
        callback: LifecycleCallback?
    ) {
        holders[adId]?.show(activity, viewGroup, callback)
    }

    fun getHolders() = holders
}
