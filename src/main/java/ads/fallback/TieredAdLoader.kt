/*
 * Drives a three-step chain of ad unit loads. loadHigh starts it; an empty high ID or a high
 * failure moves to loadCommon, which moves the same way to loadLow, and the low tier ends by
 * reporting failure to the callback. The subclass supplies each tier's ID and the real loadAd
 * request, and calls its failure lambda to advance the chain. The loading flag is shared by all
 * tiers and is set only in loadHigh; after a success it stays set until the subclass calls
 * setLoading.
 */
package ads.fallback

import ads.callback.AdConfig
import ads.callback.AdLoadCallback2
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log

// Loads an ad unit by falling back from high to common to low quality.
abstract class TieredAdLoader : AdLoader {
    /**
     * True from loadHigh until the chain ends in failure or setLoading(false) is called. While it
     * is true, further loadHigh calls return at once with no callback.
     */
    private var loading = false
    /**
     * The loader never writes this itself; only setReady does, so isReady and getReady report
     * whatever was last stored.
     */
    private var ready = false
    private val tag = TieredAdLoader::class.java.simpleName

    override fun isReady(): Boolean = ready

    fun getReady(): Boolean = ready

    override fun isLoading(): Boolean = loading

    /**
     * Invoking onFailed with a message advances to the next tier; on the low tier it clears
     * loading and reports to the callback.
     */
    abstract fun loadAd(
        context: Context,
        adUnitId: String,
        callback: AdLoadCallback2?,
        onFailed: (String) -> Unit
    )

    private fun onLowFailed(context: Context, callback: AdLoadCallback2?, message: String) {
        if (shouldLog(context)) {
            Log.i(getTag(), "Load low quality failed")
            Log.i(getTag(), message)
        }
        // The flag is cleared before the callback so a retry started from onAdFailed is not
        // dropped by loadHigh's guard.
        loading = false
        callback?.onAdFailed(message)
    }

    private fun onHighFailed(
        context: Context, adIndex: Int, callback: AdLoadCallback2?, message: String
    ) {
        if (shouldLog(context)) {
            Log.i(getTag(), "Load high quality failed")
            Log.i(getTag(), message)
        }
        loadCommon(context, adIndex, callback)
    }

    private fun onCommonFailed(
        context: Context, adIndex: Int, callback: AdLoadCallback2?, message: String
    ) {
        if (shouldLog(context)) {
            Log.i(getTag(), "Load common quality failed")
            Log.i(getTag(), message)
        }
        loadLow(context, adIndex, callback)
    }

    /**
     * Last tier: an empty ID ends the chain immediately with the message "AdUnitId is empty" and
     * makes no request.
     */
    fun loadLow(context: Context, adIndex: Int, callback: AdLoadCallback2?) {
        val adUnitId = getLowAdUnitId(context, adIndex)
        if (TextUtils.isEmpty(adUnitId)) {
            if (shouldLog(context)) {
                Log.i(getTag(), "Low quality AdUnitId is empty")
            }
            loading = false
            callback?.onAdFailed("AdUnitId is empty")
        } else {
            loadAd(context, adUnitId, callback) { onLowFailed(context, callback, it) }
        }
    }

    fun loadHigh(context: Context, adIndex: Int, callback: AdLoadCallback2?) {
        // Example: a second call while a chain is in flight, or after a success without
        // setLoading(false), is dropped silently.
        if (loading) return
        loading = true
        val adUnitId = getHighAdUnitId(context, adIndex)
        if (TextUtils.isEmpty(adUnitId)) {
            if (shouldLog(context)) {
                Log.i(getTag(), "High quality AdUnitId is empty")
            }
            loadCommon(context, adIndex, callback)
        } else {
            loadAd(context, adUnitId, callback) { onHighFailed(context, adIndex, callback, it) }
        }
    }

    /**
     * Also public; calling it directly skips the loading guard and never sets loading, although a
     * final failure still clears it.
     */
    fun loadCommon(context: Context, adIndex: Int, callback: AdLoadCallback2?) {
        val adUnitId = getCommonAdUnitId(context, adIndex)
        if (TextUtils.isEmpty(adUnitId)) {
            if (shouldLog(context)) {
                Log.i(getTag(), "Common quality AdUnitId is empty")
            }
            loadLow(context, adIndex, callback)
        } else {
            loadAd(context, adUnitId, callback) { onCommonFailed(context, adIndex, callback, it) }
        }
    }

    abstract fun getLowAdUnitId(context: Context, adIndex: Int): String
    abstract fun getHighAdUnitId(context: Context, adIndex: Int): String
    abstract fun getCommonAdUnitId(context: Context, adIndex: Int): String

    abstract fun getTag(): String

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    /**
     * Returns an empty string when the application is not an AdConfig, which the tier methods
     * treat as a missing ID.
     */
    open fun getAdUnitId(application: Application, adUnit: Int, adIndex: Int): String? {
        return if (application is AdConfig) application.getAdUnitId(adUnit, adIndex) else ""
    }

    /**
     * Defaults to enabled: this is false only when an AdConfig application reports false.
     */
    open fun isAdsEnabled(application: Application): Boolean {
        return (application as? AdConfig)?.isAdsEnabled() != false
    }

    /**
     * Logging is off unless an AdConfig application reports true.
     */
    open fun isLogEnabled(application: Application): Boolean {
        return (application as? AdConfig)?.isLogEnabled() == true
    }

    /**
     * Nothing is logged when the application context is not an Application.
     */
    fun shouldLog(context: Context): Boolean {
        (context.applicationContext as? Application)?.let {
            return isLogEnabled(it)
        }
        return false
    }

    override fun clear() {
        // no-op
    }
}
