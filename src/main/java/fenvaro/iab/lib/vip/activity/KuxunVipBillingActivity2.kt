/*
 * Another version of the purchase screen that picks its content by orientation. In portrait it
 * shows VipPageFragment and in landscape it shows VipOfferFragment. Either fragment gets the
 * intent extras as its arguments, and the navigation bar style comes from a different boolean
 * resource in each orientation.
 */
package fenvaro.iab.lib.vip.activity

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import fenvaro.iab.lib.vip.BarFlags
import fenvaro.iab.lib.vip.LayoutIds
import fenvaro.iab.lib.vip.ViewIds

class KuxunVipBillingActivity2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        // Any orientation other than landscape counts as portrait, so an undefined orientation
        // also picks the page fragment and the lightBars flag.
        val isPortrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.setAppearanceLightStatusBars(false)
        if (isPortrait) {
            controller.setAppearanceLightNavigationBars(resources.getBoolean(BarFlags.lightBars))
        } else {
            controller.setAppearanceLightNavigationBars(resources.getBoolean(BarFlags.darkBars))
        }

        setContentView(LayoutIds.KUXUN_ACTIVITY_VIP_BILLING)
        val fragment = if (isPortrait) VipPageFragment() else VipOfferFragment()
        fragment.arguments = intent.extras
        // The fragment is replaced on every onCreate, including recreation after rotation, which
        // is how the shown fragment follows the new orientation.
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.launcher, fragment)
            .commit()
    }
}
