package gift

import android.app.Activity
import android.content.Context
import fenvaro.iab.lib.vip.VipPreferences
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView

/** The gift (cross-promotion) switch of the gallery grids: hidden for premium users. */
object AppUtils {
    private const val PREFS = "gallery_gift"
    private const val KEY_DISABLED = "gift_disabled"

    /** The user bought premium (the VIP state of the billing library). */
    @JvmStatic
    fun isPremium(): Boolean = runCatching { VipPreferences.getInstance().isVipNow() }.getOrDefault(false)

    /** The user turned the gift switch off. */
    @JvmStatic
    fun isGiftDisabled(context: Context): Boolean =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DISABLED, false)

    /** Turning the switch off keeps it off. */
    @JvmStatic
    fun bindGiftSwitch(activity: Activity?, view: GiftSwitchView) {
        val context = activity ?: return
        view.onSwitchedOff = {
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DISABLED, true).apply()
        }
    }

    /** The toolbar's gift item shows [view] and turning it off keeps it off. */
    @JvmStatic
    fun bindGiftMenuItem(activity: Activity?, menuItem: android.view.MenuItem?, view: GiftSwitchView) {
        menuItem?.actionView = view
        menuItem?.isVisible = true
        bindGiftSwitch(activity, view)
    }
}
