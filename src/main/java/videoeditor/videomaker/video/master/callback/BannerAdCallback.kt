/*
 * Implements the ad callback by forwarding to the ad helper fetched for the activity's
 * application. showAd loads a banner into the given container, destroyAd shows a full-screen ad,
 * and loadAd releases the banner held by the container.
 */
package videoeditor.videomaker.video.master.callback

import android.app.Activity
import android.view.ViewGroup
import app.ads.AdCallback
import com.fenvaro.promotion.ads.helper.AdShowListener
import com.fenvaro.promotion.ads.helper.AdsHelper

class BannerAdCallback : AdCallback {
    override fun showAd(activity: Activity, adContainer: ViewGroup) {
        AdsHelper.getInstance(activity.application).loadBannerAd(activity.application, adContainer)
    }

    override fun destroyAd(activity: Activity) {
        // Both listener methods are empty, so neither a shown nor a failed full-screen ad is
        // reported back to the caller.
        AdsHelper.getInstance(activity.application).showFullScreenAd(activity, object : AdShowListener {
            override fun onShown() {

            }

            override fun onFailed(error: String) {

            }
        })
    }

    override fun loadAd(activity: Activity, adContainer: ViewGroup) {
        AdsHelper.getInstance(activity.application).releaseBannerAd(adContainer)
    }
}
