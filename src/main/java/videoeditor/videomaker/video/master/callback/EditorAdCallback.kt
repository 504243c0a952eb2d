/*
 * Supplies the app-specific behaviour behind the common callback and UI extension. It routes ad
 * loading, showing and release to the ad helper, opens the preview, guide, VIP and gallery
 * screens, logs analytics events and checks consent. observeVipState ties the ads setting to the
 * VIP status stream while an activity is resumed. loadBanner keeps a per-instance counter to
 * choose between the primary and secondary banner, and the AdState it returns later tells
 * releaseBanner which release call to make.
 */
package videoeditor.videomaker.video.master.callback

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Pair
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.photos.gallery.simple.GalleryManager
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.video.editor.common.ui.UiExtension
import fenvaro.iab.lib.vip.VipPreferences
import fenvaro.iab.lib.vip.activity.KuxunVipBillingActivity
import kotlinx.coroutines.launch
import promo.AppUtils
import common.CommonCallback
import analytics.AnalyticsTracker
import support.ConsentChecker
import support.BannerHelper
import videoeditor.videomaker.video.master.R
import videoeditor.videomaker.video.master.ui.LaunchActivity
import videoeditor.videomaker.video.master.ui.preview.PreviewActivity

class EditorAdCallback : CommonCallback, UiExtension {
    /**
     * Fetched on the first observeVipState call and then reused for every later activity observed
     * by this instance.
     */
    private lateinit var vipState: VipPreferences
    override fun onAppListLoaded(list: ArrayList<*>?): Boolean {
        // The list is only validated; the result is always true whatever the list holds, null
        // included.
        AppUtils.validateList(list)
        return true
    }

    override fun observeVipState(activity: ComponentActivity) {
        if (!::vipState.isInitialized) {
            vipState = VipPreferences.getInstance()
        }
        activity.lifecycleScope.launch {
            // Collection starts each time the activity reaches RESUMED and is cancelled when it
            // drops below that state, so every resume subscribes again.
            activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                vipState.observeVipStatus().collect{
                    if (it) {
                        AppUtils.setAdsEnabled(activity, true)
                    } else {
                        AppUtils.setAdsEnabled(activity, false)
                        // Launched in the activity's lifecycleScope rather than the resumed block,
                        // so config loading and registration run until the activity is destroyed,
                        // and each false status starts another such job.
                        activity.lifecycleScope.launch {
                            AppUtils.loadXmlConfig(activity, "/MediaAppList.xml")
                            AppUtils.registerListener(activity, this@EditorAdCallback)
                        }
                    }
                }
            }
        }
    }

    override fun openPreview(context: Context, videoPath: String, mimeType: String?, duration: Long, lifecycle: Lifecycle) {
        PreviewActivity.start(context, videoPath)
    }

    /** The home screen's guide menu item: the guide of the first start. */
    override fun showGuide(activity: Activity) {
        activity.startActivity(LaunchActivity.guideIntent(activity))
    }

    override fun showInterstitial(activity: Activity) {
        AdsHelper.getInstance(activity.application).showInterstitialAd(activity)
    }

    override fun releaseBanner(application: Application, viewGroup: ViewGroup, bannerType: UiExtension.AdState) {
        // A state matching neither branch releases nothing.
        if(bannerType == UiExtension.AdState.Primary) {
            AdsHelper.getInstance(application).releasePrimaryBanner(viewGroup)
        } else if(bannerType == UiExtension.AdState.Secondary) {
            AdsHelper.getInstance(application).releaseSecondaryBanner(viewGroup)
        }
    }

    override fun onExit(activity: Activity) {
    }

    override fun openVipPage(context: Context) {
        KuxunVipBillingActivity.Builder(context).withIndex(R.drawable.vip_banner_video_editor).start()
    }

    override fun openGallery(context: Context, fragment: Fragment, requestCode: Int) {
        // The context argument is not used; results come back to the fragment under requestCode,
        // with one item selectable and the camera hidden.
        GalleryManager.startSelectFromFragment(
            fragment,
            requestCode,
            2,
            1,
            1,
            false,
            showCamera = false,
            singleSelect = true
        )
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun onEvent(context: Context, event: String, params: Pair<String, Any>?) {
        // A null params pair logs the bare event without parameters.
        if(params !=null) {
            AnalyticsTracker.logEventWithParams(context, event, params)
        } else {
            AnalyticsTracker.logEvent(context, event)
        }
    }

    override fun checkConsent(context: Context): Boolean {
        return ConsentChecker.isGranted(context)
    }

    override fun initAdSdk(application: Application) {
        AppUtils.initAds(application)
    }

    /**
     * Nulls are dropped from each list on its own, so the three lists can differ in length and
     * lose index alignment.
     */
    override fun parseGalleryResult(data: Intent): Triple<List<Uri>, List<String>, List<String>> {
        return Triple(
            GalleryManager.getSelectedUris(data).filterNotNull(),
            GalleryManager.getSelectedPaths(data).filterNotNull(),
            GalleryManager.getSelectedMimeTypes(data).filterNotNull(),
        )
    }

    override fun setSkipAds(context: Context, skipAds: Boolean) {
        // The flag is forwarded as it is, with no inversion.
        AppUtils.setAdsEnabled(context, skipAds)
    }

    override fun loadBanner(
        application: Application,
        context: Context,
        viewGroup: ViewGroup,
        lifecycle: Lifecycle,
        skipAds: Boolean,
        listener: Any?
    ): UiExtension.AdState {
        // Only the primary banner is bound to the lifecycle; the secondary one is left for the
        // caller to release via releaseBanner. With skipAds false, calls with counts 0, 1, 2
        // return Primary, Secondary, Primary; with skipAds true every call returns Secondary.
        val adState: UiExtension.AdState
        // Alternates between the two ad types on each call
        if (clickCount % 2 == 0 && !skipAds) {
            AdsHelper.getInstance(application).loadPrimaryBanner(context, viewGroup, listener = listener)
            BannerHelper.bindLifecycle(lifecycle, viewGroup)
            adState = UiExtension.AdState.Primary
        } else {
            AdsHelper.getInstance(application).loadSecondaryBanner(context, viewGroup, listener = listener)
            adState = UiExtension.AdState.Secondary
        }
        // The counter advances on every call, skipped or not, so a skipped call still shifts which
        // later call gets the primary banner.
        clickCount++
        return adState
    }

    /**
     * Per instance, starts at 0 and is never reset.
     */
    private var clickCount = 0

    companion object
}
