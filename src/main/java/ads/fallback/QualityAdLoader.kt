/*
 * Loads an ad through up to three ad unit tiers: high first, then common, then low, and reports an
 * error only after the low tier gives up. Each tier asks a subclass for its ad unit id. An empty
 * id skips straight to the next tier without loading. A non-empty id goes to the abstract loadAd
 * with a failure listener that starts the next tier. The pendingGroups set is shared state that
 * the low tier clears for the container before reporting an error, and ad settings and logging
 * come from the Application when it implements AdConfig.
 */
package ads.fallback

import ads.callback.AdConfig
import ads.callback.AdLoadCallback
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup

abstract class QualityAdLoader : AdLoader {
    val TAG = QualityAdLoader::class.java.simpleName

    abstract val logTag: String

    open val adCache: MutableMap<String, Any?> = mutableMapOf()
    /**
     * A container in this set is taken out by the low tier once the whole chain ends in an error,
     * whether its id was empty or its load failed.
     */
    open val pendingGroups: MutableSet<ViewGroup> = mutableSetOf()

    abstract fun getHighAdUnitId(context: Context, adIndex: Int): String
    abstract fun getCommonAdUnitId(context: Context, adIndex: Int): String
    abstract fun getLowAdUnitId(context: Context, adIndex: Int): String
    /**
     * Subclasses start the real load for one ad unit; the listener takes an error message and a
     * code, and each tier below calls the next tier from that listener, so the fallback depends on
     * it being called on failure.
     */
    abstract fun loadAd(
        context: Context,
        adContainer: ViewGroup?,
        adUnitId: String,
        adIndex: Int,
        adFrom: String,
        ct: Int,
        width: Int,
        adCallback: AdLoadCallback?,
        adLoadListener: (String, Int) -> Unit
    )

    /**
     * Defaults to true when the Application does not implement AdConfig, whereas isAdsEnabled
     * defaults to false in the same case.
     */
    open fun shouldShowAds(application: Application): Boolean {
        return if (application is AdConfig) {
            val adConfig = application as AdConfig
            adConfig.showAds()
        } else {
            true
        }
    }

    open fun isAdsEnabled(application: Application): Boolean {
        return if (application is AdConfig) {
            val adConfig = application as AdConfig
            adConfig.isEnabled()
        } else {
            false
        }
    }

    /**
     * Logging follows isAdsEnabled on the application context, so without an AdConfig application
     * none of the tiers write their log lines.
     */
    fun isLoggingEnabled(context: Context): Boolean {
        val applicationContext = context.getApplicationContext()
        return if (applicationContext is Application) {
            val application = applicationContext as Application
            isAdsEnabled(application)
        } else {
            false
        }
    }

    /**
     * Falls back to an empty string when the Application does not implement AdConfig.
     */
    open fun getAdString(application: Application, jsonId: Int, jsonKey: Int): String {
        return if (application is AdConfig) {
            val quality = application as AdConfig
            quality.getAdString(jsonId, jsonKey)
        } else {
            ""
        }
    }

    fun loadCommonQuality(
        context: Context,
        adIndex: Int,
        adContainer: ViewGroup?,
        ct: Int,
        adFrom: String,
        width: Int,
        height: Int,
        adCallback: AdLoadCallback?
    ) {
        val adUnitId = getCommonAdUnitId(context, adIndex)
        // An empty id means this tier is not set up, so the low tier runs at once with the
        // caller's original ct.
        if (TextUtils.isEmpty(adUnitId)) {
            if (isLoggingEnabled(context)) {
                Log.i(logTag, "Common quality AdUnitId is empty")
            }
            loadLowQuality(context, adIndex, adContainer, ct, adFrom, width, height, adCallback)
            return
        }
        // On failure the listener's code, not the original ct, becomes the low tier's ct; a common
        // failure with code 3 starts the low tier with ct 3.
        loadAd(
            context,
            adContainer,
            adUnitId,
            adIndex,
            adFrom,
            ct,
            width,
            adCallback,
            { errorMsg, code ->
                if (isLoggingEnabled(context)) {
                    Log.i(logTag, "Load Common quality failed")
                    Log.i(logTag, errorMsg)
                }
                // Common failed, fallback to Low
                loadLowQuality(context, adIndex, adContainer, code, adFrom, width, height, adCallback)
            }
        )
    }

    /**
     * Entry point of the chain; the scenario argument is passed to loadAd and to the lower tiers
     * in the adFrom position.
     */
    fun loadHighQuality(
        context: Context,
        adIndex: Int,
        adContainer: ViewGroup?,
        ct: Int,
        scenario: String,
        width: Int,
        height: Int,
        adCallback: AdLoadCallback?
    ) {
        val adUnitId = getHighAdUnitId(context, adIndex)
        // With no high id the common tier runs, and from there the low tier if its id is empty
        // too, so a setup with only a low id still loads.
        if (TextUtils.isEmpty(adUnitId)) {
            if (isLoggingEnabled(context)) {
                Log.i(logTag, "High quality AdUnitId is empty")
            }
            loadCommonQuality(context, adIndex, adContainer, ct, scenario, width, height, adCallback)
            return
        }
        // If high fails with code 5 and common then fails with code 7, the low tier runs with ct 7
        // and only the low tier's error message reaches adCallback.
        loadAd(
            context,
            adContainer,
            adUnitId,
            adIndex,
            scenario,
            ct,
            width,
            adCallback,
            { errorMsg, code ->
                if (isLoggingEnabled(context)) {
                    Log.i(logTag, "Load high quality failed")
                    Log.i(logTag, errorMsg)
                }
                // High failed, fallback to Common
                loadCommonQuality(context, adIndex, adContainer, code, scenario, width, height, adCallback)
            }
        )
    }

    /**
     * Last tier: both of its exits end the chain by removing the container from pendingGroups and
     * calling onError.
     */
    fun loadLowQuality(
        context: Context,
        adIndex: Int,
        adContainer: ViewGroup?,
        ct: Int,
        adFrom: String,
        width: Int,
        height: Int,
        adCallback: AdLoadCallback?
    ) {
        val adUnitId = getLowAdUnitId(context, adIndex)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isLoggingEnabled(context)) {
                Log.i(logTag, "Low quality AdUnitId is empty")
            }
            if (adContainer in pendingGroups) {
                pendingGroups.remove(adContainer)
            }
            // A fixed message, so when the low id is missing the caller sees this text rather than
            // any earlier tier's load error.
            adCallback?.onError("AdUnitId is empty")
            return
        }
        loadAd(
            context,
            adContainer,
            adUnitId,
            adIndex,
            adFrom,
            ct,
            width,
            adCallback,
            { errorMsg, _ ->
                if (isLoggingEnabled(context)) {
                    Log.i(logTag, "Load low quality failed")
                    Log.i(logTag, errorMsg)
                }
                // The failure code is dropped at this tier because no further tier receives it.
                if (adContainer in pendingGroups) {
                    pendingGroups.remove(adContainer)
                }
                // Low failed, report the error
                adCallback?.onError(errorMsg)
            }
        )
    }

    /**
     * Empty by default, so adCache and pendingGroups keep their contents unless a subclass
     * overrides it.
     */
    override fun clear() {}
}
