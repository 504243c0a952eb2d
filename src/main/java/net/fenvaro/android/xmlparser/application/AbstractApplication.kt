package net.fenvaro.android.xmlparser.application

import android.app.Application
import contact.ContactInfo
import ui.pager.ItemProvider

/**
 * Application base of the promotion library: it gives the app's name, its contact for feedback and
 * the item providers (ad configurations), and keeps the running instance for [getApplication].
 */
abstract class AbstractApplication : Application() {

    abstract fun itemProviders(): MutableList<ItemProvider>

    abstract fun contactInfo(): ContactInfo

    abstract fun appName(): String

    override fun onCreate() {
        super.onCreate()
        instance = this
        itemProviders().forEach { it.attach(this) }
    }

    companion object {
        private lateinit var instance: AbstractApplication

        @JvmStatic
        fun getApplication(): AbstractApplication = instance
    }
}
