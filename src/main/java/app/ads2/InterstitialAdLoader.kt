/*
 * Loads one interstitial ad per instance, caches it, shows it on request and clears it when it is
 * dismissed. loadAd starts the SDK load with a LoadCallback; on success that callback stores the
 * ad through setInterstitialAd, resets the loading flag and notifies the caller. showAd attaches a
 * ShowCallback that drops the cached ad on dismissal, so isLoaded turns false until another load
 * succeeds.
 */
package app.ads2

import android.app.Activity
import android.app.Application
import android.content.Context
import ads.callback.AdLoadCallback
import ads.callback.AdShowCallback
import ads.fallback.FallbackAdLoader
import com.fenvaro.promotion.ads.admob.AdmobManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Interstitial ad loader built on FallbackAdLoader
 */
abstract class InterstitialAdLoader : FallbackAdLoader() {
    
    /**
     * The cached ad; it is non-null only between a successful load and a dismissal or clear.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun loadAd(
        context: Context,
        adUnitId: String,
        loadCallback: AdLoadCallback?,
        failedBlock: (String) -> Unit
    ) {
        // The result arrives later through LoadCallback, so isLoaded stays false until then.
        InterstitialAd.load(
            context,
            adUnitId,
            AdRequest.Builder().build(),
            LoadCallback(failedBlock, this, loadCallback)
        )
    }
    
    /**
     * Resolves a text through the Application, or empty if the context has none
     */
    fun resolveString(context: Context, index: Int, resId: Int): String = when(val app = context.applicationContext) {
        is Application -> app.resolveFromApp(index, resId)
        else -> ""
    }
    
    /**
     * Forwards load results to the owning loader
     */
    private class LoadCallback(
        private val failedBlock: (String) -> Unit,
        private val owner: InterstitialAdLoader,
        private val loadedBlock: AdLoadCallback?
    ) : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitial: InterstitialAd) {
            onInterstitialLoaded(interstitial)
        }

        /**
         * The ad is stored before loadedBlock runs, so a caller checking isLoaded inside onLoaded
         * already sees true.
         */
        fun onInterstitialLoaded(interstitial: InterstitialAd) {
            super.onAdLoaded(interstitial)

            owner.setInterstitialAd(interstitial)
            owner.updateLoading(false)
            loadedBlock?.onLoaded(Unit)
        }

        /**
         * Failure only reports the error text to failedBlock; the cached ad is left as it was.
         */
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            failedBlock.invoke(loadAdError.toString())
        }
    }

    /**
     * Clears the shown ad on dismissal and forwards show events
     */
    private class ShowCallback(
        private val callback: AdShowCallback?,
        private val owner: InterstitialAdLoader
    ) : FullScreenContentCallback() {
        
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            // Clearing the cached ad means a second showAd returns false instead of showing the
            // same ad again.
            owner.setInterstitialAd(null)
            callback?.onDismissed()
        }
        
        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            callback?.onShown()
        }
    }
    
    override fun clear() {
        updateLoading(false)
        setInterstitialAd(null)
    }
    
    fun setInterstitialAd(interstitial: InterstitialAd?) {
        this.interstitialAd = interstitial
        // The manager's listeners hear only about new ads; clearing with null notifies no one.
        if (interstitial != null) {
            AdmobManager.getInstance().listeners.forEach {
                it(interstitial)
            }
        }
    }
    
    /**
     * Returns true only when the application passes isAllowed and an ad is cached; otherwise it
     * returns false without showing anything.
     */
    override fun showAd(activity: Activity, scenario: String, callback: AdShowCallback?): Boolean = activity.application
        .takeIf(::isAllowed)
        ?.let {
            interstitialAd?.let {
                it.show(activity)
                it.setFullScreenContentCallback(ShowCallback(callback, this))
                true
            } ?: false
        }
        ?: false
    
    override fun loadAdIfAllowed(
        context: Context,
        index: Int,
        loadedBlock: AdLoadCallback?,
    ) {
        // takeIf returns a value only for an Application that isAllowed rejects, and that skips
        // the load. Any other context, or an allowed Application, falls through to loadDefaultAd.
        context.applicationContext
            .takeIf { it is Application && !isAllowed(it) }
            ?: loadDefaultAd(context, index, loadedBlock)
    }
    
    override fun isLoaded(): Boolean = interstitialAd !== null
}
