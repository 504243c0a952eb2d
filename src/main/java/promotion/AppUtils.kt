package promotion

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.MenuItem
import android.view.ViewGroup
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import com.fenvaro.promotion.ads.helper.AdLoadCallback

/**
 * The video tools' promotion helpers: the cross-promotion list of other apps (an XML resource
 * on the class path, read through promo.AppUtils) and the tools' ad set-up. Ads are not
 * available here, so a load always reports failure.
 */
object AppUtils {
    @Volatile
    private var appList: ArrayList<*>? = null
    private var listener: MediaAppListListener? = null

    /** Keeps the list a listener handed back. */
    fun saveAppList(result: ArrayList<*>?) {
        appList = result
    }

    /** Reads the promoted apps from [resource] and hands them to a listening activity. */
    fun loadAppList(context: Context, resource: String) {
        promo.AppUtils.loadMediaApps(context, resource)
        val list = ArrayList(promo.AppUtils.mediaApps)
        ((context as? MediaAppListListener) ?: listener)?.onMediaListSelected(list)
    }

    fun initialize(activity: Activity, listener: MediaAppListListener) {
        this.listener = listener
    }

    fun loadAd(activity: Activity, callback: AdLoadCallback) {
        callback.onFailed("ads are not available")
    }

    fun refresh(activity: Activity) {}

    fun release(application: Application) {
        listener = null
        appList = null
    }

    /** The gift button stays hidden for premium users (gift.AppUtils.isPremium). */
    @JvmStatic
    fun isGiftDisabled(): Boolean = gift.AppUtils.isPremium()

    /**
     * Shows [view] as [item]'s button; once the user switches it off it stays off (gift.AppUtils),
     * and the item hides.
     */
    @JvmStatic
    fun bindGiftMenuItem(activity: Activity, item: MenuItem, view: GiftSwitchView?) {
        if (view == null) return
        (view.parent as? ViewGroup)?.removeView(view)
        item.actionView = view
        gift.AppUtils.bindGiftSwitch(activity, view)
        if (gift.AppUtils.isGiftDisabled(activity)) item.isVisible = false
    }
}
