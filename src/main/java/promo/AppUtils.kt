package promo

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.util.Xml
import com.fenvaro.promotion.ads.helper.AdLoadListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import common.CommonCallback
import org.xmlpull.v1.XmlPullParser

/**
 * The app's promotion helpers: the cross-promotion list of other apps (read from an XML resource
 * on the class path, e.g. "/MediaAppList.xml"), the VIP and ads switches that hide promotion, back
 * handling, and the store links for updates.
 */
object AppUtils {
    private const val PREFS = "promo_app_utils"
    private const val KEY_VIP = "is_vip"
    private const val KEY_ADS_ENABLED = "ads_enabled"
    private const val KEY_PROMOTION_DISABLED = "promotion_disabled"

    /** A promoted app from the list. */
    data class MediaApp(val packageName: String, val title: String, val iconUrl: String?)

    private val listeners = mutableListOf<CommonCallback>()
    private var adsCallback: AdLoadListener? = null
    private var mediaSelectionListener: MediaSelectionListener? = null

    /** The media handed back by the last picker result (see [onMediaResult]). */
    @Volatile
    var lastMediaResult: List<MediaItem> = emptyList()
        private set

    @Volatile
    var mediaApps: List<MediaApp> = emptyList()
        private set

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun setVip(context: Context, vip: Boolean) {
        prefs(context).edit().putBoolean(KEY_VIP, vip).apply()
    }

    fun isVip(context: Context): Boolean = prefs(context).getBoolean(KEY_VIP, false)

    /** Whether ads may be shown; VIP users get none. */
    fun setAdsEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_ADS_ENABLED, enabled).apply()
    }

    fun isAdsEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_ADS_ENABLED, true)

    /** Promotion (the recommend page) is off for VIP users or when switched off. */
    fun isPromotionDisabled(context: Context): Boolean =
        isVip(context) || prefs(context).getBoolean(KEY_PROMOTION_DISABLED, false)

    fun initAds(application: Application) {
        Log.d("AppUtils", "ads: nothing to initialize (ads are not available)")
    }

    fun setAdsCallback(context: Context, callback: AdLoadListener) {
        adsCallback = callback
    }

    fun setMediaSelectionListener(context: Context, listener: MediaSelectionListener) {
        mediaSelectionListener = listener
    }

    /** Keeps a picker's result for the promoted apps (which offer it to the user's next pick). */
    fun onMediaResult(result: List<MediaItem>) {
        lastMediaResult = result.toList()
    }

    fun registerListener(context: Context, callback: CommonCallback) {
        synchronized(listeners) { if (callback !in listeners) listeners += callback }
        callback.onAppListLoaded(ArrayList(mediaApps))
    }

    /** Reads the promoted apps from [path] on the class path; a missing or bad file gives none. */
    fun loadXmlConfig(context: Context, path: String) {
        mediaApps = readAppList(path)
        val current = synchronized(listeners) { listeners.toList() }
        current.forEach { it.onAppListLoaded(ArrayList(mediaApps)) }
    }

    fun loadMediaApps(context: Context, path: String) = loadXmlConfig(context, path)

    /** Re-tells the listeners the current list. */
    fun updateMediaApps(context: Context) {
        val current = synchronized(listeners) { listeners.toList() }
        current.forEach { it.onAppListLoaded(ArrayList(mediaApps)) }
    }

    /** Keeps only well-formed entries of a list handed back by a listener. */
    fun validateList(list: ArrayList<*>?): List<MediaApp> =
        list?.filterIsInstance<MediaApp>()?.filter { it.packageName.isNotBlank() } ?: emptyList()

    /** Back on the home screen leaves the app. */
    fun handleBackPressed(activity: Activity) {
        activity.finish()
    }

    /** Opens the app's store page, where an update is offered. */
    fun checkUpdate(activity: Activity) {
        val pkg = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
            )
        }
    }

    private fun readAppList(path: String): List<MediaApp> {
        val stream = AppUtils::class.java.getResourceAsStream(path) ?: return emptyList()
        return try {
            stream.use {
                val parser = Xml.newPullParser()
                parser.setInput(it, null)
                val apps = mutableListOf<MediaApp>()
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG && parser.name == "app") {
                        val pkg = parser.getAttributeValue(null, "package") ?: continue
                        apps += MediaApp(pkg, parser.getAttributeValue(null, "title") ?: pkg,
                            parser.getAttributeValue(null, "icon"))
                    }
                }
                apps
            }
        } catch (e: Exception) {
            Log.w("AppUtils", "bad app list $path: $e")
            emptyList()
        }
    }
}
