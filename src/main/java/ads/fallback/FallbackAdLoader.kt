package ads.fallback

import ads.callback.AdConfig
import ads.callback.AdLoadCallback
import ads.callback.AdShowCallback
import ads.callback.AdjustFragment
import ads.callback.MusicEvent
import android.app.Activity
import android.app.Application
import android.content.Context
import fenvaro.iab.lib.vip.VipPreferences

/**
 * A full-screen ad slot that falls back through a position's ad units: the primary, then the
 * secondary, then the last unit are tried in that order until one fills. A subclass loads one
 * unit ([loadAd]) and shows what it holds ([showAd]). Ad units come from the Application when it
 * is an [AdConfig]; without any, a load fails at once. Ads are off for VIP users.
 */
abstract class FallbackAdLoader : InterstitialAdFallback {
    private var loading = false

    /** Requests one ad unit; [failedBlock] gets the error when it does not fill. */
    abstract fun loadAd(context: Context, adUnitId: String, loadCallback: AdLoadCallback?, failedBlock: (String) -> Unit)

    abstract fun getLoaderName(): String

    /** The position's first ad unit id. */
    abstract fun getPrimaryText(context: Context, index: Int): String

    /** The position's second ad unit id. */
    abstract fun getSecondaryText(context: Context, index: Int): String

    /** The position's last ad unit id. */
    abstract fun getActionText(context: Context, index: Int): String

    abstract fun showAd(activity: Activity, scenario: String, callback: AdShowCallback?): Boolean

    /** Loads for position [index] unless ads are off for this application. */
    abstract fun loadAdIfAllowed(context: Context, index: Int, loadedBlock: AdLoadCallback?)

    fun isLoading(): Boolean = loading

    fun updateLoading(loading: Boolean) {
        this.loading = loading
    }

    /** Ads may be requested and shown: the application does not turn them off and the user is not VIP. */
    fun isAllowed(application: Application): Boolean =
        (application as? AdConfig)?.isAdsEnabled() != false &&
            !runCatching { VipPreferences.getInstance().isVipNow() }.getOrDefault(false)

    override fun isReady(): Boolean = isLoaded() && !loading

    override fun load(context: Context, type: Int, callback: MusicEvent?) {
        loadAdIfAllowed(context, type, callback?.let { event ->
            object : AdLoadCallback {
                override fun onLoaded(result: Any) = event.onResult(result)
                override fun onFailed(message: String) = event.onFailed(message)
            }
        })
    }

    override fun show(activity: Activity, scenario: String, callback: AdjustFragment?): Boolean =
        showAd(activity, scenario, callback)

    /**
     * Tries the position's ad units in order (empty ones skipped) while none fills; [loadedBlock]
     * hears onFailed with the last error once all failed (a unit that fills reports itself). A
     * request while one is running does nothing.
     */
    fun loadDefaultAd(context: Context, index: Int, loadedBlock: AdLoadCallback?) {
        if (loading) return
        val units = listOf(getPrimaryText(context, index), getSecondaryText(context, index), getActionText(context, index))
            .filter { it.isNotEmpty() }
        if (units.isEmpty()) {
            loadedBlock?.onFailed("AdUnitId is empty")
            return
        }
        loading = true
        fun tryUnit(i: Int) {
            loadAd(context, units[i], loadedBlock) { error ->
                if (i + 1 < units.size) {
                    tryUnit(i + 1)
                } else {
                    loading = false
                    loadedBlock?.onFailed(error)
                }
            }
        }
        tryUnit(0)
    }

    /** The text (an ad unit id) the application gives under [key] for position [index]; empty without one. */
    protected fun Application.resolveFromApp(index: Int, key: Int): String =
        (this as? AdConfig)?.getAdString(index, key).orEmpty()
}
