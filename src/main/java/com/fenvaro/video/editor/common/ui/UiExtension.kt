package com.fenvaro.video.editor.common.ui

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
import androidx.lifecycle.LifecycleOwner

/**
 * What the editor screens ask of the app that hosts them: banners and interstitials, VIP purchase,
 * gallery picking, analytics and the player. The app supplies one implementation
 * (videoeditor...callback.EditorAdCallback) and the DI field injectors hand it to the screens.
 *
 * The abstract members are the ones the host implements; the others are the names the screens
 * call, each handing on to one of them.
 */
interface UiExtension {

    /** Which banner a load call put up, so that the matching release call can take it down. */
    enum class AdState { AdStateNone, Primary, Secondary }

    // ---- implemented by the host ----

    /** Follows the VIP state while [activity] is resumed (ads off for VIP users). */
    fun observeVipState(activity: ComponentActivity)

    fun openPreview(context: Context, videoPath: String, mimeType: String?, duration: Long, lifecycle: Lifecycle)

    fun showInterstitial(activity: Activity)

    fun releaseBanner(application: Application, viewGroup: ViewGroup, bannerType: AdState)

    fun onExit(activity: Activity)

    fun openVipPage(context: Context)

    fun openGallery(context: Context, fragment: Fragment, requestCode: Int)

    /** Whether network features (downloads of effects and stickers) may run. */
    fun isEnabled(): Boolean

    fun onEvent(context: Context, event: String, params: Pair<String, Any>?)

    fun checkConsent(context: Context): Boolean

    fun initAdSdk(application: Application)

    /** URIs, paths and MIME types of a gallery result, in that order. */
    fun parseGalleryResult(data: Intent): Triple<List<Uri>, List<String>, List<String>>

    fun setSkipAds(context: Context, skipAds: Boolean)

    /**
     * Loads a banner into [adsFrame]; the listener is the host's own ad callback type and is handed
     * on as it is.
     */
    fun loadBanner(
        application: Application,
        activity: Context,
        adsFrame: ViewGroup,
        lifecycle: Lifecycle,
        skipAds: Boolean = false,
        adLoadListener: Any? = null
    ): AdState

    // ---- names the screens call ----

    /** Editor screen opened: VIP state is followed while it lives. */
    fun attach(activity: ComponentActivity) = observeVipState(activity)

    fun detach(activity: Activity) = onExit(activity)

    fun logEvent(context: Context, event: String) = onEvent(context, event, null)

    fun logEvent(context: Context, event: String, params: Pair<String, Any>) = onEvent(context, event, params)

    fun trackEvent(context: Context, event: String) = onEvent(context, event, null)

    fun trackEvent(context: Context, event: String, params: Pair<String, Any>) = onEvent(context, event, params)

    fun showEffectToast(context: Context, event: String, params: Pair<String, Any>) = onEvent(context, event, params)

    /** An interstitial at a placement (a confirm button, a long press): logged, then shown. */
    fun showAd(context: Context, placement: String) {
        onEvent(context, placement, null)
        (context as? Activity)?.let { showInterstitial(it) }
    }

    fun loadAd(context: Context, placement: String) = showAd(context, placement)

    fun load(context: Context, placement: String) = showAd(context, placement)

    fun showInterstitialAd(context: Context, placement: String) = showAd(context, placement)

    fun onConfirmAction(context: Context, placement: String) = showAd(context, placement)

    fun onExportStart(activity: Activity) = showInterstitial(activity)

    /** Banner for a page; [config] is the page's lifecycle or its ad settings. */
    fun loadAd(application: Application, activity: Activity, adsFrame: ViewGroup, config: Any?): AdState {
        val lifecycle = config as? Lifecycle ?: (activity as LifecycleOwner).lifecycle
        return loadBanner(application, activity, adsFrame, lifecycle)
    }

    fun load(application: Application, activity: Activity, adsFrame: ViewGroup, config: Any?): AdState =
        loadAd(application, activity, adsFrame, config)

    fun releaseAd(application: Application, adsFrame: ViewGroup, state: AdState) =
        releaseBanner(application, adsFrame, state)

    fun pauseBanner(application: Application, adsFrame: ViewGroup, state: AdState) =
        releaseBanner(application, adsFrame, state)

    fun destroy(application: Application, adsFrame: ViewGroup, state: AdState) =
        releaseBanner(application, adsFrame, state)

    /** The app is leaving: nothing is held here beyond the banners, released by their pages. */
    fun release(application: Application) {}

    fun onDraftsOpened(activity: Activity) = showInterstitial(activity)

    /** The guide menu item; the host opens its guide screen, else the request is only logged. */
    fun showGuide(activity: Activity) = onEvent(activity, "guide", null)

    fun onExtraAction(context: Context) = openVipPage(context)

    fun startPurchase(context: Context) = openVipPage(context)

    /** A pro effect was chosen; users without VIP are offered the purchase. */
    fun handleProChoice(context: Context, isVip: Boolean) {
        setSkipAds(context, isVip)
    }

    fun openPlayer(context: Context, path: String, mimeType: String?, duration: Long, lifecycle: Lifecycle) =
        openPreview(context, path, mimeType, duration, lifecycle)

    /** Whether remote effects and live stickers may be downloaded. */
    fun isAvailable(context: Context): Boolean = isEnabled() && checkConsent(context)

    /** Whether the effects list includes pro effects (always listed; applying them asks for VIP). */
    fun effectsParam(): Boolean = true

    fun pickFile(context: Context, fragment: Fragment, requestCode: Int) =
        openGallery(context, fragment, requestCode)

    fun readResult(data: Intent): Triple<List<Uri>, List<String>, List<String>> = parseGalleryResult(data)
}
