package core

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The gallery home's gift (cross-promotion) entry: hidden for premium users and once the user
 * turned it off; listeners hear when the list of promoted items changes.
 */
object AppUtils {
    private val listeners = ArrayList<WeakReference<BackHandledListener>>()
    private val items = ArrayList<Any?>()

    @JvmStatic
    fun isGiftHidden(context: Context): Boolean =
        gift.AppUtils.isPremium() || gift.AppUtils.isGiftDisabled(context)

    @JvmStatic
    fun registerListener(activity: Activity, listener: BackHandledListener) {
        listeners.removeAll { it.get() == null || it.get() === listener }
        listeners.add(WeakReference(listener))
    }

    /** Keeps the promoted items' list. */
    @JvmStatic
    fun updateItems(list: ArrayList<*>) {
        items.clear()
        items.addAll(list)
    }

    /** Tells the listeners the list changed. */
    @JvmStatic
    fun refreshItems(activity: Activity) {
        listeners.mapNotNull { it.get() }.forEach { it.onBackHandled(ArrayList(items)) }
    }
}
