package ads

import android.app.Activity
import android.view.ViewGroup

/**
 * Where screens find the app's ad provider (the resource picker's banner). No ad network is served
 * here: no provider is installed, so [getAdProvider] answers null and no banner ever shows.
 */
object AdHosts {
    /** A banner slot: shown into a container, released with the screen. */
    interface BannerAd {
        fun isDisabled(): Boolean
        fun show(activity: Activity, container: ViewGroup)
        fun release(activity: Activity, container: ViewGroup)
    }

    interface AdProvider {
        fun getBannerAd(): BannerAd?
    }

    @Volatile
    private var provider: AdProvider? = null

    @JvmStatic
    fun getAdProvider(): AdProvider? = provider

    @JvmStatic
    fun install(adProvider: AdProvider?) {
        provider = adProvider
    }
}
