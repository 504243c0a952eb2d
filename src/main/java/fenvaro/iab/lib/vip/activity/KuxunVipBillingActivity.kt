/*
 * Shows the membership purchase screen. It draws edge to edge with transparent bars, inflates a
 * container layout and places a VipPageFragment there, passing the launching intent's extras to
 * the fragment as its arguments. The nested Builder builds that intent, can add an index extra,
 * and starts the activity from the context it was given.
 */
package fenvaro.iab.lib.vip.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import fenvaro.iab.lib.vip.BarFlags
import fenvaro.iab.lib.vip.LayoutIds
import fenvaro.iab.lib.vip.ViewIds

/**
 * 会员购买界面的 Activity
 */
class KuxunVipBillingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        // The status bar icons are always drawn in the light-on-dark style, while the navigation
        // bar style comes from a boolean resource, so it can change with resource qualifiers.
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.setAppearanceLightStatusBars(false)
        controller.setAppearanceLightNavigationBars(resources.getBoolean(BarFlags.lightBars))
        setContentView(LayoutIds.KUXUN_ACTIVITY_VIP_BILLING)
        val fragment = VipPageFragment()
        fragment.arguments = intent.extras
        // This runs only on first creation, so after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(ViewIds.launcher, fragment)
                .commit()
        }
    }

    class Builder(private val context: Context) {

        /**
         * A single intent is reused, so calling withIndex twice keeps only the last index, and
         * start can be called more than once with the same extras.
         */
        private val intent = Intent(context, KuxunVipBillingActivity::class.java)

        /**
         * 将此索引值传递进会员界面。
         */
        fun withIndex(index: Int): Builder {
            intent.putExtra(VipExtras.indexKey(), index)
            return this
        }

        /**
         * 启动购买界面
         */
        fun start(): Unit = context.startActivity(intent)

    }

}
