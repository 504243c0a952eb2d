/*
 * Runs the same high, common, low fallback for banners. Each tier first asks the subclass for an
 * ad unit ID paired with the view to load into, and loadAd then receives the target ViewGroup,
 * that view, the size and dp. Failure of the last tier, or an empty low ID, removes the ViewGroup
 * from containers and reports to the callback. adViews maps each hosting ViewGroup to its
 * AdHolder, so clear can destroy every holder and empty its host. createCloseView builds a
 * separate close-button row that calls onClose.
 */
package ads.fallback

import ads.callback.AdConfig
import ads.callback.BannerAdCallback
import ads.holder.AdHolder
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.LinkedHashSet

// Loads a banner by falling back from high to common to low quality ad units.
abstract class BannerAdLoader : BannerAdLoader2 {
    private val tag = BannerAdLoader::class.java.simpleName

    /**
     * Insertion-ordered, so clear destroys holders in the order their hosts were added. Nothing in
     * this class adds entries.
     */
    open val adViews: MutableMap<ViewGroup, AdHolder> = LinkedHashMap()
    /**
     * Only removed on final failure or emptied by clear here; nothing in this class adds to it.
     */
    open val containers: MutableSet<ViewGroup> = LinkedHashSet()

    private var closeView: LinearLayout? = null

    /**
     * A non-AdConfig application, or a null result, counts as enabled.
     */
    open fun isAdsEnabled(application: Application): Boolean =
        (application as? AdConfig)?.isAdsEnabled() ?: true

    /**
     * A non-AdConfig application, or a null result, means no logging.
     */
    open fun isLogEnabled(application: Application): Boolean =
        (application as? AdConfig)?.isLogEnabled() ?: false

    fun shouldLog(context: Context): Boolean {
        (context.applicationContext as? Application)?.let { return isLogEnabled(it) }
        return false
    }

    /**
     * Returns the ID, where an empty ID skips the tier, and the view the ad is loaded into. The
     * incoming view arrives as container.
     */
    abstract fun fetchHighAdUnit(
        context: Context, container: View, adIndex: Int
    ): Pair<String, View>

    abstract fun fetchCommonAdUnit(
        context: Context, container: View, adIndex: Int
    ): Pair<String, View>

    abstract fun fetchLowAdUnit(
        context: Context, container: View, adIndex: Int
    ): Pair<String, View>

    /**
     * Invoking failed with a message advances to the next tier; the low tier's lambda ends the
     * chain.
     */
    abstract fun loadAd(
        groupView: ViewGroup,
        adView: View,
        adWidth: Int,
        adHeight: Int,
        dp: Int,
        callback: BannerAdCallback?,
        failed: (String) -> Unit
    )

    private fun onLowFailed(
        context: Context,
        groupView: ViewGroup,
        callback: BannerAdCallback?,
        msg: String
    ) {
        if (shouldLog(context)) {
            Log.i(getTag(), "Load low quality failed")
            Log.i(getTag(), msg)
        }
        // The host is dropped from containers before the callback runs, so onAdFailed already sees
        // it gone.
        if (containers.contains(groupView)) {
            containers.remove(groupView)
        }
        callback?.onAdFailed(msg)
    }

    private fun onHighFailed(
        context: Context,
        adIndex: Int,
        groupView: ViewGroup,
        adView: View,
        adWidth: Int,
        adHeight: Int,
        dp: Int,
        callback: BannerAdCallback?,
        msg: String
    ) {
        if (shouldLog(context)) {
            Log.i(getTag(), "Load high quality failed")
            Log.i(getTag(), msg)
        }
        // Retries with the view returned by fetchHighAdUnit, not the one loadHigh was given, so
        // the common fetch sees the high tier's view.
        loadCommon(context, adIndex, groupView, adView, adWidth, adHeight, dp, callback)
    }

    private fun onCommonFailed(
        context: Context,
        adIndex: Int,
        groupView: ViewGroup,
        adView: View,
        adWidth: Int,
        adHeight: Int,
        dp: Int,
        callback: BannerAdCallback?,
        msg: String
    ) {
        if (shouldLog(context)) {
            Log.i(getTag(), "Load common quality failed")
            Log.i(getTag(), msg)
        }
        loadLow(context, adIndex, groupView, adView, adWidth, adHeight, dp, callback)
    }

    abstract fun getTag(): String

    /**
     * Destroys every AdHolder and strips all child views from its host before emptying the map.
     * containers is emptied without touching its views.
     */
    override fun clear() {
        containers.clear()
        closeView = null
        adViews.entries.forEach {
            it.value.destroy()
            it.key.removeAllViews()
        }
        adViews.clear()
    }

    /**
     * The default null callback lets callers attach a banner without listening for events.
     */
    abstract fun addBannerToViewGroup(
        groupView: ViewGroup,
        adView: View,
        adWidth: Int,
        adHeight: Int,
        dp: Int,
        callback: BannerAdCallback? = null
    )

    /**
     * Last tier: an empty ID ends the chain at once with "AdUnitId is empty", following the same
     * steps as onLowFailed.
     */
    open fun loadLow(
        context: Context,
        adIndex: Int,
        viewGroup: ViewGroup,
        adView: View,
        adWidth: Int,
        adHeight: Int,
        dp: Int,
        callback: BannerAdCallback?
    ) {
        // adView is handed to the fetch as container; the returned view, not adView, is what
        // loadAd receives.
        val pair = fetchLowAdUnit(context, adView, adIndex)
        val adUnitId = pair.first
        val bannerView = pair.second
        if (TextUtils.isEmpty(adUnitId)) {
            if (shouldLog(context)) {
                Log.i(getTag(), "Low quality AdUnitId is empty")
            }
            if (containers.contains(viewGroup)) {
                containers.remove(viewGroup)
            }
            callback?.onAdFailed("AdUnitId is empty")
        } else {
            loadAd(
                viewGroup,
                bannerView,
                adWidth,
                adHeight,
                dp,
                callback
            ) {
                onLowFailed(context, viewGroup, callback, it)
            }
        }
    }

    open fun loadHigh(
        context: Context,
        adIndex: Int,
        viewGroup: ViewGroup,
        adView: View,
        adWidth: Int,
        adHeight: Int,
        dp: Int,
        callback: BannerAdCallback?
    ) {
        val pair = fetchHighAdUnit(context, adView, adIndex)
        val adUnitId = pair.first
        val bannerView = pair.second

        if (TextUtils.isEmpty(adUnitId)) {
            if (shouldLog(context)) {
                Log.i(getTag(), "High quality AdUnitId is empty")
            }
            // bannerView is passed on as adView, so each tier fetches with the previous tier's
            // chosen view. Example: if high returns view V with an empty ID, fetchCommonAdUnit
            // receives V.
            loadCommon(context, adIndex, viewGroup, bannerView, adWidth, adHeight, dp, callback)
        } else {
            loadAd(
                viewGroup,
                bannerView,
                adWidth,
                adHeight,
                dp,
                callback
            ) {
                onHighFailed(
                    context,
                    adIndex,
                    viewGroup,
                    bannerView,
                    adWidth,
                    adHeight,
                    dp,
                    callback,
                    it
                )
            }
        }
    }

    /**
     * Also public; calling it directly starts the chain at the common tier with the given view.
     */
    open fun loadCommon(
        context: Context,
        adIndex: Int,
        viewGroup: ViewGroup,
        adView: View,
        adWidth: Int,
        adHeight: Int,
        dp: Int,
        callback: BannerAdCallback?
    ) {
        val pair = fetchCommonAdUnit(context, adView, adIndex)
        val adUnitId = pair.first
        val bannerView = pair.second

        if (TextUtils.isEmpty(adUnitId)) {
            if (shouldLog(context)) {
                Log.i(getTag(), "Common quality AdUnitId is empty")
            }
            loadLow(context, adIndex, viewGroup, bannerView, adWidth, adHeight, dp, callback)
        } else {
            loadAd(
                viewGroup,
                bannerView,
                adWidth,
                adHeight,
                dp,
                callback
            ) {
                onCommonFailed(
                    context,
                    adIndex,
                    viewGroup,
                    bannerView,
                    adWidth,
                    adHeight,
                    dp,
                    callback,
                    it
                )
            }
        }
    }

    open fun createCloseView(
        context: Context,
        closeRes: Int,
        dp: Int,
        callback: BannerAdCallback?
    ): WeakReference<LinearLayout> {
        // Builds a full-width vertical row whose only child is an ImageView of closeRes, padded by
        // dp on every side and aligned to the end and centred vertically.
        val closeLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val closeButton = ImageView(context).apply {
            setImageResource(closeRes)
            setPadding(dp, dp, dp, dp)
        }
        closeLayout.removeAllViews()
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
        closeLayout.addView(closeButton, params)

        // A click only forwards to onClose; the button itself removes no view.
        closeButton.setOnClickListener {
            callback?.onClose()
        }

        // The caller gets only a weak reference; the latest layout is also held strongly until
        // clear, so it stays reachable while the caller attaches it.
        closeView = closeLayout
        return WeakReference(closeLayout)
    }
}
