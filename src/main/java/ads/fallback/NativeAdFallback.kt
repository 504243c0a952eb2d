package ads.fallback

import ads.AdHolder
import ads.callback.AdLoadCallback
import android.content.Context
import android.view.View
import android.view.ViewGroup

/** One native ad slot as NativeAdHolder drives it. */
interface NativeAdFallback {
    fun clear()

    /** Binds the slot's loaded ad to [nativeAdView]; false when it holds none. */
    fun register(adsHolder: AdHolder, nativeAdView: View): Boolean

    fun attach(viewGroup: ViewGroup)

    fun load(context: Context, type: Int, viewGroup: ViewGroup, scenario: String, flowId: Int, layout: Int, callback: AdLoadCallback?)

    fun loadView(context: Context, type: Int, layout: Int, scenario: String, flowId: Int, callback: AdLoadCallback?)
}
