package ads.fallback

import ads.callback.LabelDialogFragment
import ads.callback.LifecycleCallback
import ads.callback.MusicEvent
import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import fenvaro.iab.lib.vip.VipPreferences

/**
 * An ad slot that falls back through up to three ad units: the primary (high), secondary (common)
 * and tertiary (low) label of a position are tried in that order until one fills. A subclass
 * loads one unit ([loadAd]) and shows what it holds ([showAd]).
 *
 * Ads are off for VIP users ([isAdEnabled]); a slot without any ad unit fails at once.
 */
abstract class FallbackAd : MediaTabFragment() {
    private var loading = false
    private var showing = false
    private var appContext: Context? = null

    abstract fun loadAd(context: Context, id: String, l: MusicEvent?, failed: (String) -> Unit)

    /** How long (ms) a load may take; also the slot's id in its holder. */
    abstract fun getLoadTimeout(): Int

    abstract fun isAdAvailable(context: Context): Boolean

    abstract fun getPrimaryLabel(context: Context, position: Int): String

    abstract fun getSecondaryLabel(context: Context, position: Int): String

    abstract fun getTertiaryLabel(context: Context, position: Int): String

    abstract fun getTag(): String

    abstract fun isPreloadEnabled(): Boolean

    abstract fun preload(context: Context, position: Int, callback: LabelDialogFragment?)

    abstract fun showAd(activity: Activity, container: ViewGroup?, callback: LifecycleCallback?)

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setShowing(showing: Boolean) {
        this.showing = showing
    }

    override fun isLoading(): Boolean = loading

    override fun isShowing(): Boolean = showing

    override fun isReady(): Boolean = appContext?.let { isAdAvailable(it) } ?: false

    override fun canShow(context: Context): Boolean = !showing && isAdAvailable(context)

    override fun clear() {
        loading = false
        showing = false
    }

    override fun load(context: Context, type: Int, callback: LabelDialogFragment?) {
        if (isPreloadEnabled()) preload(context, type, callback) else requestAd(context, type, callback)
    }

    override fun show(activity: Activity, viewGroup: ViewGroup?, callback: LifecycleCallback?) =
        showAd(activity, viewGroup, callback)

    /** Ads are on unless the user is VIP (the billing side's stored state). */
    fun isAdEnabled(application: Application): Boolean =
        !runCatching { VipPreferences.getInstance().isVipNow() }.getOrDefault(false)

    fun isLogEnabled(context: Context): Boolean = Log.isLoggable(getTag(), Log.DEBUG)

    /**
     * The text the application gives under [key] for [position] (ad unit ids). The app gives none
     * here: the network is not available.
     */
    fun getAdString(application: Application, position: Int, key: Int): String = ""

    /**
     * Tries the position's ad units in order (empty ones skipped) while none fills; [callback]
     * hears onLoaded for the first that fills, or onFailed with the last error once all failed.
     * A request while one is running, or with ads off, does nothing but tell the callback why.
     */
    fun requestAd(context: Context, position: Int, callback: LabelDialogFragment?) {
        val application = context.applicationContext as? Application
        if (application != null && !isAdEnabled(application)) {
            callback?.onFailed("ads are off")
            return
        }
        if (loading) {
            callback?.onFailed("already loading")
            return
        }
        appContext = context.applicationContext
        val units = listOf(getPrimaryLabel(context, position), getSecondaryLabel(context, position), getTertiaryLabel(context, position))
            .filter { it.isNotEmpty() }
        if (units.isEmpty()) {
            callback?.onFailed("no ad unit")
            return
        }
        loading = true
        val loaded = object : MusicEvent {
            override fun onResult(result: Any) {
                loading = false
                callback?.onLoaded()
            }
        }
        tryAdUnits(units, { unit, failed -> loadAd(context, unit, loaded, failed) }) { error ->
            loading = false
            callback?.onFailed(error)
        }
    }
}
