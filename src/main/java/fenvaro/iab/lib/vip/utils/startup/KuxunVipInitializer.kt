/*
 * An App Startup initializer. It initializes VipPreferences, then VipManager, and then registers
 * ActivityTracker's callbacks if the context is an Application.
 */
package fenvaro.iab.lib.vip.utils.startup

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import fenvaro.iab.lib.vip.VipManager
import fenvaro.iab.lib.vip.VipPreferences

/**
 * @Package:        fenvaro.iab.lib.vip.utils.startup
 * @ClassName:      KuxunVipInitializer
 */
class KuxunVipInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        initLibraries(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // Declares no other initializers that must run first.
        return emptyList()
    }

    fun initLibraries(context: Context) {
        VipPreferences.initialize(context)
        VipManager.initialize(context)
        // For a context that is not an Application, both libraries are still initialized, but
        // activity tracking is skipped.
        val application = context as? Application ?: return
        application.registerActivityLifecycleCallbacks(ActivityTracker.lifecycleCallbacks)
    }
}
