/*
 * Registers one AdmobAppOpenAd in the inherited holders map, keyed by its load timeout; the nested
 * factory builds a provider and registers it in one call.
 */
package app.openad

import ads.holder.AdHolder
import ads.holder.AppOpenAdHolder

class AppOpenAdProvider : AppOpenAdHolder() {

    override fun addAdHolder() {
        val appOpenAd = AdmobAppOpenAd()
        getHolders()[appOpenAd.getLoadTimeout()] = appOpenAd
    }

    class AppOpenAdFactory {
        fun create(): AdHolder {
            val config = AppOpenAdProvider()
            config.addAdHolder()
            return config
        }
    }

    companion object {
        fun createFactory(): AppOpenAdFactory {
            return AppOpenAdFactory()
        }
    }
}
