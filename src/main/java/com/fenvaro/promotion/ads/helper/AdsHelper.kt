package com.fenvaro.promotion.ads.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import adsloader.AdLoadCallback
import ads.holder.AdHolder
import ads.holder.InterstitialAdHost
import listener.BannerLoadListener

/**
 * The app's ad placements (banners, page banners, interstitials, full-screen ads). Google Mobile
 * Ads is not available here, so no ad ever fills: every load reports failure to its listener,
 * frames are left empty and hidden, and nothing full-screen is shown.
 */
class AdsHelper private constructor(val application: Application) {

    private fun noFill(placement: String, frame: ViewGroup?, listener: Any?) {
        Log.d(TAG, "$placement: no ad (ads are not available)")
        frame?.removeAllViews()
        frame?.visibility = View.GONE
        val message = "no fill"
        when (listener) {
            is BannerLoadListener -> listener.onFailed(message)
            is AdLoadCallback<*> -> listener.onFailed(message)
            is AdLoadListener -> listener.onFailure(message)
            is adcallbacks.AdLoadCallback<*> -> listener.onError(message)
            is adcallbacks.AdCallback<*> -> listener.onError(message)
            is adcallback.AdsLoadCallback<*> -> listener.onAdsFailedToLoad(message)
            is adcallback.AdLoadCallback -> listener.onAdFailed(message)
        }
    }

    private fun release(frame: ViewGroup) {
        frame.removeAllViews()
    }

    fun loadPrimaryBanner(context: Context, frame: ViewGroup, listener: Any? = null) = noFill("primary banner", frame, listener)

    fun loadSecondaryBanner(context: Context, frame: ViewGroup, listener: Any? = null) = noFill("secondary banner", frame, listener)

    fun releasePrimaryBanner(frame: ViewGroup) = release(frame)

    fun releaseSecondaryBanner(frame: ViewGroup) = release(frame)

    fun loadBannerAd(context: Context, frame: ViewGroup, listener: Any? = null) = noFill("banner", frame, listener)

    fun releaseBannerAd(frame: ViewGroup) = release(frame)

    /** The video tools' bottom slots (primary, secondary, alternate banner): never fill. */
    fun loadPrimaryBottomAd(context: Context, frame: ViewGroup, callback: Any? = null) = noFill("primary bottom", frame, callback)

    fun loadSecondaryBottomAd(context: Context, frame: ViewGroup, callback: Any? = null) = noFill("secondary bottom", frame, callback)

    fun loadAlternateBannerAd(context: Context, frame: ViewGroup, callback: Any? = null) = noFill("alternate banner", frame, callback)

    fun loadBannerAd(context: Context, frame: ViewGroup, callback: adcallbacks.AdCallback<*>) = noFill("banner", frame, callback)

    fun releasePrimaryBottomAd(frame: ViewGroup) = release(frame)

    fun releaseSecondaryBottomAd(frame: ViewGroup) = release(frame)

    fun releaseAlternateBannerAd(frame: ViewGroup) = release(frame)
    /** A banner for the named placement (the export dialog's); never fills. */
    fun loadBanner(context: Context, frame: ViewGroup, placement: String, listener: Any? = null) =
        noFill("banner $placement", frame, listener)

    fun releaseBanner(frame: ViewGroup) = release(frame)

    /** The video tools' bottom banner (never fills). */
    fun showBanner(activity: Activity, frame: ViewGroup) = noFill("tool banner", frame, null)

    fun removeBanner(frame: ViewGroup) = release(frame)

    fun loadPageBannerAd(application: Application, frame: ViewGroup) = noFill("page banner", frame, null)

    fun releasePageBannerAd(frame: ViewGroup) = release(frame)

    /** Returns whether an interstitial was shown: never. */
    /** A native ad slot (the photo editor's save screen): never fills. */
    fun loadAd(activity: Activity, frame: ViewGroup, placement: String, index: Int, callback: y7.AdCallback?) {
        noFill("native $placement", frame, null)
        callback?.onAdFailed("no fill")
    }

    fun destroyAd(frame: ViewGroup?) {
        frame?.let { release(it) }
    }

    /** A list's native ad cell: no ad fills it, so the cell is left empty and hidden. */
    /** The large native ad of a result page (the saved video's preview): never fills. */
    fun loadLargeNativeAd(activity: Activity, frame: ViewGroup, callback: callback.AdLoadCallback? = null) {
        noFill("large native", frame, null)
        callback?.onAdFailed("no fill")
    }

    /** The small native ad of a result page, for a container too short for the large one: never fills. */
    fun loadSmallNativeAd(activity: Activity, frame: ViewGroup, callback: callback.AdLoadCallback? = null) {
        noFill("small native", frame, null)
        callback?.onAdFailed("no fill")
    }

    fun releaseLargeNativeAd(frame: ViewGroup) = release(frame)

    fun releaseSmallNativeAd(frame: ViewGroup) = release(frame)

    fun showNativeAd(ad: ads.AdHolder?, container: ViewGroup) = noFill("native", container, null)

    /** The template editor's banner; never fills. */
    fun showBannerAd(activity: Activity, frame: ViewGroup) = noFill("template banner", frame, null)

    /** The full template editor's banner; [callback] hears that no ad came. */
    fun showBannerAd(activity: Activity, frame: ViewGroup, callback: adcallback.AdLoadCallback?) =
        noFill("template banner", frame, callback)

    /** Asks the app's interstitial slots to load ahead (they never fill). */
    fun preload() {
        Log.d(TAG, "preload: no ad (ads are not available)")
    }

    fun removeBannerAd(frame: ViewGroup) = release(frame)

    // The gallery grids' banners (album page, home): never filled.
    fun showBannerAd(context: Context, frame: ViewGroup) = noFill("gallery banner", frame, null)

    fun createBannerAd(application: Application, frame: ViewGroup) = noFill("gallery banner", frame, null)

    fun destroyBannerAd(frame: ViewGroup) = release(frame)

    fun showCollapsibleBannerAd(context: Context, frame: ViewGroup) = noFill("collapsible banner", frame, null)

    fun destroyCollapsibleBannerAd(frame: ViewGroup) = release(frame)

    /** The album screens' name for [showInterstitialAd]. */
    fun showInterstitial(activity: Activity): Boolean = showInterstitialAd(activity)

    fun showInterstitialAd(activity: Activity): Boolean {
        val slots = adHolders.filterIsInstance<InterstitialAdHost>()
        if (slots.any { it.showInterstitial(activity, INTERSTITIAL_SLOT, "default", null) }) return true
        // Nothing held: the slots are asked to load for the next time (no ad ever fills).
        slots.forEach { it.loadInterstitial(activity, INTERSTITIAL_SLOT, 0, null) }
        Log.d(TAG, "interstitial: no ad (ads are not available)")
        return false
    }

    private val adHolders = mutableListOf<AdHolder>()

    /** The app's ad slots of one kind (interstitials, app open), as the app registers them at start; one of each kind is kept. */
    fun addAdHolder(holder: AdHolder) {
        synchronized(adHolders) {
            adHolders.removeAll { it.javaClass == holder.javaClass }
            adHolders += holder
        }
    }

    fun getAdHolders(): List<AdHolder> = synchronized(adHolders) { adHolders.toList() }

    /**
     * Interstitial at a placement with its close callback. No ad fills, so this returns false and
     * never calls [callback]: the caller goes on at once.
     */
    fun showInterstitialAd(activity: Activity, placement: String, force: Boolean, callback: ads.AdCallback?): Boolean {
        Log.d(TAG, "interstitial $placement: no ad (ads are not available)")
        return false
    }

    /**
     * A rewarded ad at a placement. No ad fills, so none is shown: this returns false and never
     * calls [listener] (no reward is granted); the caller tells the user.
     */
    fun showRewardedAd(activity: Activity, placement: String, force: Boolean, listener: adcallback.RewardedAdListener?): Boolean {
        Log.d(TAG, "rewarded $placement: no ad (ads are not available)")
        return false
    }

    fun showRewardedAd(activity: Activity, placement: String, force: Boolean, callback: ads.AdRewardCallback?): Boolean {
        Log.d(TAG, "rewarded $placement: no ad (ads are not available)")
        return false
    }

    fun showFullScreenAd(activity: Activity, listener: AdShowListener) {
        listener.onFailed("no fill")
    }

    /** The next app-open ad is skipped (e.g. on return from a picker); no such ad ever fills. */
    fun skipNextAppOpenAd() {
        Log.d(TAG, "app-open ad: skip next")
    }

    /** Ads switched off for a while (e.g. while a system dialog the gallery opened is up). */
    @Volatile
    var isAdsEnabled: Boolean = true
        private set

    fun setAdsEnabled(enabled: Boolean) {
        isAdsEnabled = enabled
    }

    /** The gallery's interstitial between screens; no ad ever fills, so nothing shows. */
    fun showAds(): Boolean = false

    companion object {
        private const val TAG = "AdsHelper"

        /** The interstitial slot the home screen and the editors show (the app's first loader, AdLoaderOne). */
        const val INTERSTITIAL_SLOT = 100

        @Volatile
        private var instance: AdsHelper? = null

        @JvmStatic
        fun getInstance(application: Application): AdsHelper =
            instance ?: synchronized(this) { instance ?: AdsHelper(application).also { instance = it } }
    }
}
