/*
 * Adapts an AdView to AdHolder: destroy() forwards to the view, and getAd() returns the view as
 * Any.
 */
package ads

import app.ads.AdHolder
import com.google.android.gms.ads.AdView

class AdViewWrapper(private val adView: AdView) : AdHolder() {
    override fun destroy() {
        adView.destroy()
    }

    override fun getAd(): Any {
        return adView
    }
}
