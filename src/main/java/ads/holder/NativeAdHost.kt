/*
 * Native ad slots addressed by an integer id: load into a container, load as a view from a layout,
 * attach, or bind.
 */
package ads.holder

import ads.callback.AdLoadCallback
import android.content.Context
import android.view.View
import android.view.ViewGroup

/** The native ad slots, each known by its id. */
interface NativeAdHost : AdHolder {
    /**
     * Fully qualified because the simple name AdHolder in this package means ads.holder.AdHolder,
     * a different type.
     */
    fun registerNativeAdView(adId: Int, adsHolder: ads.AdHolder, nativeAdView: View): Boolean

    fun attachNativeAd(adId: Int, viewGroup: ViewGroup)

    fun loadNativeAd(
        context: Context,
        adId: Int,
        type: Int,
        viewGroup: ViewGroup,
        scenario: String,
        layout: Int,
        flowId: Int,
        callback: AdLoadCallback?
    )

    /**
     * Unlike loadNativeAd, it takes no container.
     */
    fun loadNativeAdView(
        context: Context,
        adId: Int,
        type: Int,
        layout: Int,
        scenario: String,
        flowId: Int,
        callback: AdLoadCallback?
    )
}
