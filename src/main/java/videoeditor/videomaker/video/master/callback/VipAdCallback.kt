/*
 * Answers the VIP ad host: isVip reads the current status from the VIP preferences singleton, and
 * showBanner and removeBanner load or release the page banner in the given container through the
 * application's ad helper.
 */
package videoeditor.videomaker.video.master.callback

import android.app.Activity
import android.view.ViewGroup
import com.fenvaro.promotion.ads.helper.AdsHelper
import fenvaro.iab.lib.vip.VipPreferences
import vip.VipAdHost

class VipAdCallback : VipAdHost {
    override fun isVip(): Boolean {
        // Read fresh on each call rather than cached.
        return VipPreferences.getInstance().isVipNow()
    }

    override fun removeBanner(activity: Activity, adContainer: ViewGroup) {
        AdsHelper.getInstance(activity.application).releasePageBannerAd(adContainer)
    }

    override fun showBanner(activity: Activity, adContainer: ViewGroup) {
        AdsHelper.getInstance(activity.application).loadPageBannerAd(activity.application, adContainer)
    }
}
