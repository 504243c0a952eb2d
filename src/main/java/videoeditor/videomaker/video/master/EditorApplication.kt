/*
 * Application class that registers the app's callbacks and ad setup once the parent's onCreate has
 * run. It also answers the statistics interface and parent queries: statistics stay enabled, the
 * item provider list holds one ad configuration, and the contact and app name are fixed values.
 */
package videoeditor.videomaker.video.master

import videoeditor.videomaker.video.master.callback.AppCallbacks

import di.MediaRepository
import contact.ContactInfo
import analytics.StatisticsApplication
import ui.pager.ItemProvider
import com.fenvaro.promotion.ads.admob.AdMobConfig

class EditorApplication : MediaRepository(), StatisticsApplication {
    override fun onCreate() {
        super.onCreate()
        // The modules find the app's callbacks through their *CallbackUtils providers.
        AppCallbacks.install()
        // Runs after install so that ad setup follows the callback registration; this passes the
        // Application itself.
        AppCallbacks.installAds(this)
    }

    override fun isStatisticsDisabled(): Boolean {
        return false
    }

    override fun itemProviders(): MutableList<ItemProvider> {
        // Each call builds a fresh configuration and returns a new one-element mutable list.
        val adConfig = AdMobConfig.getInstance().build()
        return mutableListOf(adConfig)
    }

    override fun contactInfo(): ContactInfo {
        return ContactInfo("", "feedback@mail.example")
    }

    override fun appName(): String {
        return "VideoEditor3"
    }
}
