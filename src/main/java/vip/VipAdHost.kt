package vip

import android.app.Activity
import android.view.ViewGroup

/** What the VIP library asks of the app: the VIP state, and the page banner shown to other users. */
interface VipAdHost {
    fun isVip(): Boolean

    fun showBanner(activity: Activity, adContainer: ViewGroup)

    fun removeBanner(activity: Activity, adContainer: ViewGroup)
}
