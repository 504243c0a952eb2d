package ads.holder

import ads.callback.LabelDialogFragment
import ads.callback.LifecycleCallback
import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/** The app-open ad slots, each known by its id. */
interface AppOpenAdHost : AdHolder {
    fun isAdLoading(adId: Int): Boolean

    fun isAdReady(adId: Int): Boolean

    fun isAdShowing(adId: Int): Boolean

    fun canShowAd(context: Context, adId: Int): Boolean

    /** Asks slot [adId] for an ad of [type]; [callback] hears the result. */
    fun showAd(context: Context, adId: Int, type: Int, callback: LabelDialogFragment?)

    /** Shows slot [adId]'s ad, if it holds a fresh one. */
    fun showAdInView(activity: Activity, adId: Int, viewGroup: ViewGroup?, callback: LifecycleCallback?)
}
