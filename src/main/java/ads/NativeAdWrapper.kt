/*
 * Adapts a NativeAd to AdHolder by forwarding destroy() to the ad and returning that same ad from
 * getAd().
 */
package ads

import app.ads.AdHolder
import com.google.android.gms.ads.nativead.NativeAd

class NativeAdWrapper(private val nativeAds: NativeAd) : AdHolder() {
    override fun destroy() {
        nativeAds.destroy()
    }

    override fun getAd(): Any {
        return nativeAds
    }
}
