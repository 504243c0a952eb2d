/*
 * Loads, caches and shows a single AdMob app-open ad on top of FallbackAd. On a successful load,
 * loadAd stamps loadTimeMillis and stores the ad through setAppOpenAd, which also hands it to
 * every listener registered with AdmobManager. isAdAvailable then requires a stored ad loaded less
 * than four hours ago and, for an Application context, an enabled ad setting. preload calls
 * requestAd only when no ad is available, and showAd displays the stored ad once, clearing it on
 * dismissal or show failure.
 */
package app.openad

import ads.callback.LabelDialogFragment
import ads.callback.LifecycleCallback
import ads.callback.MusicEvent
import ads.fallback.FallbackAd
import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.fenvaro.promotion.ads.admob.AdmobManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AdmobAppOpenAd : FallbackAd() {

    companion object {
        private val tag: String = AdmobAppOpenAd::class.java.simpleName
    }

    /**
     * Holds the loaded ad until it is dismissed or fails to show; null means there is nothing to
     * show.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Set on each successful load and compared against the current time by isAdFresh.
     */
    var loadTimeMillis: Long = 0

    override fun loadAd(context: Context, id: String, l: MusicEvent?, failed: (String) -> Unit) {
        val request = AdRequest.Builder().build()
        AppOpenAd.load(context, id, request, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(openAd: AppOpenAd) {
                super.onAdLoaded(openAd)
                if (isLogEnabled(context)) {
                    val name = getTag()
                    Log.d(name, "App open ad loaded.")
                }
                setLoading(false)
                // Stamped before storing, so listeners invoked by setAppOpenAd already see the new
                // load time.
                loadTimeMillis = Date().getTime()
                setAppOpenAd(openAd)
                l?.onResult(Unit)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // The caller's failed lambda receives only the error's toString() text.
                failed.invoke(loadAdError.toString())
            }
        })
    }

    /**
     * AppOpenAdProvider uses this value as the key under which this ad is put into its holders
     * map.
     */
    override fun getLoadTimeout(): Int {
        return 500
    }

    fun setAppOpenAd(ad: AppOpenAd?) {
        appOpenAd = ad
        // Clearing with null updates the field but notifies no listener.
        if (ad != null) {
            for (callback in AdmobManager.Companion.getInstance().getAppOpenAdListeners()) {
                callback.invoke(ad)
            }
        }
    }

    override fun isAdAvailable(context: Context): Boolean {
        val applicationContext = context.getApplicationContext()
        // Only an Application context is checked against the enabled setting; any other context
        // skips that check.
        if (applicationContext is Application && !isAdEnabled(applicationContext)) {
            return false
        }
        return appOpenAd != null && isAdFresh(4)
    }

    /*
     * id_8319
     * */
    override fun getPrimaryLabel(context: Context, position: Int): String {
        // Each label getter passes the same position with its own id to resolveAdString.
        return resolveAdString(context, position, 8319)
    }

    /*
     * id_8320
     * */
    override fun getSecondaryLabel(context: Context, position: Int): String {
        return resolveAdString(context, position, 8320)
    }

    /*
     * id_8318
     * */
    override fun getTertiaryLabel(context: Context, position: Int): String {
        return resolveAdString(context, position, 8318)
    }

    override fun getTag(): String {
        return tag
    }

    override fun isPreloadEnabled(): Boolean = true

    /*
     * pre_load
     * */
    override fun preload(context: Context, position: Int, callback: LabelDialogFragment?) {
        // Skips the request while a fresh ad is held and ads are enabled.
        if (isAdAvailable(context)) {
            return
        }
        requestAd(context, position, callback)
    }

    /*
     * show_ad
     * */
    override fun showAd(activity: Activity, container: ViewGroup?, callback: LifecycleCallback?) {
        // The showing flag blocks overlapping shows, and the availability check covers a missing,
        // stale or disabled ad.
        if (isShowing() || !isAdAvailable(activity)) {
            return
        }

        appOpenAd?.apply {
            // The ad is marked as showing before show(), so a second showAd made meanwhile returns
            // early.
            setShowing(true)
            show(activity)
            setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    // Dropping the shown ad makes isAdAvailable false, so the next preload
                    // requests another.
                    setAppOpenAd(null)
                    setShowing(false)
                    callback?.onAdDismissed()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    setAppOpenAd(null)
                    setShowing(false)
                    callback?.onAdFailedToShow(adError.toString())
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    callback?.onAdShowed()
                }
            })
        }
    }


    /**
     * True while less than the given hours have passed since loadTimeMillis; with 4, a gap of
     * 14399999 ms passes and 14400000 ms fails.
     */
    private fun isAdFresh(hours: Int): Boolean {
        // hours to milliseconds, e.g. 4 * 3600000 = 14400000 ms.
        return Date().getTime() - loadTimeMillis < hours * 3600000L
    }

    /*
     * ad_String
     * */
    private fun resolveAdString(context: Context, position: Int, adStringId: Int): String {
        var adString = ""
        // Falls back to an empty string when the application context is not an Application.
        val application = if (context.getApplicationContext() is Application) context.getApplicationContext() as Application else null
        if (application != null) {
            adString = getAdString(application, position, adStringId)
        }
        return adString
    }
}
