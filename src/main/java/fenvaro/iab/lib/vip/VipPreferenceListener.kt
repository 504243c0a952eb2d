/*
 * Bridges SharedPreferences change events to a VipListener, reporting the current stored VIP flag.
 */
package fenvaro.iab.lib.vip

import android.content.SharedPreferences

internal class VipPreferenceListener(private val target: VipPreferences.VipListener) :
    SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(sp: SharedPreferences, key: String?) {
        // A null key means the preferences were cleared, so the flag is reread and reported.
        if (key == VipPreferences.KEY_IS_VIP || key == null) {
            target.onVipChanged(sp.getBoolean(VipPreferences.KEY_IS_VIP, false))
        }
    }

}
