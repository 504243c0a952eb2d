/*
 * Implements the high, common, low fallback for interstitial ads with one shared loading flag.
 * loadHigh sets the flag, and each tier's failure lambda or empty ID advances to the next. Only
 * the low tier's failure or empty ID clears the flag, before reporting to the callback. loadHigh
 * sets loading without reading it first, so every call starts a new chain, and there is no ready
 * state.
 */
package ads.fallback

import ads.callback.AdConfig
import ads.callback.AdLoadCallback2
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log

// Loads an ad unit by falling back from high to common to low quality.
abstract class InterstitialAdLoader : AdLoadState {
    /**
     * Stays true after a successful load. Only the last tier's failure, an empty low ID or
     * setLoading(false) resets it.
     */
    private var loading = false
    private val tag = InterstitialAdLoader::class.java.simpleName

    override fun isLoading(): Boolean = loading

    /**
     * Calling failed with a message moves the chain to the next tier.
     */
    abstract fun loadAd(
        context: Context,
        adUnitId: String,
        callback: AdLoadCallback2?,
        failed: (String) -> Unit
    )

    private fun onLowFailed(context: Context, callback: AdLoadCallback2?, msg: String) {
        if (shouldLog(context)) {
            Log.i(getTag(), "Load low quality failed")
            Log.i(getTag(), msg)
        }
        // The flag is cleared before the callback, so a retry started from onAdFailed sees
        // isLoading as false.
        loading = false
        callback?.onAdFailed(msg)
    }

    private fun onHighFailed(
        context: Context,
        adIndex: Int,
        callback: AdLoadCallback2?,
        msg: String
    ) {
        if (shouldLog(context)) {
            Log.i(getTag(), "Load high quality failed")
            Log.i(getTag(), msg)
        }
        // Each tier gets exactly one attempt; a failure never repeats the same tier.
        loadCommon(context, adIndex, callback)
    }

    private fun onCommonFailed(
        context: Context,
        adIndex: Int,
        callback: AdLoadCallback2?,
        msg: String
    ) {
        if (shouldLog(context)) {
            Log.i(getTag(), "Load common quality failed")
            Log.i(getTag(), msg)
        }
        loadLow(context, adIndex, callback)
    }

    abstract fun getTag(): String

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Empty when the application is not an AdConfig, which the tiers treat as a missing ID.
     */
    open fun getAdUnitId(application: Application, adUnit: Int, adIndex: Int): String? {
        return if (application is AdConfig) application.getAdUnitId(adUnit, adIndex) else ""
    }

    /**
     * Enabled unless an AdConfig application reports false.
     */
    open fun isAdsEnabled(application: Application): Boolean =
        (application as? AdConfig)?.isAdsEnabled() ?: true

    open fun isLogEnabled(application: Application): Boolean =
        (application as? AdConfig)?.isLogEnabled() == true

    /**
     * False whenever the application context is not an Application.
     */
    fun shouldLog(context: Context): Boolean {
        (context.applicationContext as? Application)?.let { return isLogEnabled(it) }
        return false
    }

    /**
     * Example: with empty high and common IDs and a low ID present, one loadHigh call reaches here
     * through two empty-ID steps and issues one request.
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

    abstract fun getLowAdUnitId(context: Context, adIndex: Int): String

    fun loadHigh(context: Context, adIndex: Int, callback: AdLoadCallback2?) {
        // The flag is set before any lookup, so isLoading is already true while IDs are fetched
        // and requests run.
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

    abstract fun getHighAdUnitId(context: Context, adIndex: Int): String

    /**
     * Calling this directly never sets loading, yet its final failure still clears it.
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

    abstract fun getCommonAdUnitId(context: Context, adIndex: Int): String
}
