/*
 * Counts the activities that have been created but not yet destroyed. When the count leaves zero,
 * it syncs purchases and starts the worker on the IO dispatcher. When it returns to zero, it
 * refreshes billing. KuxunVipInitializer registers these callbacks.
 */
package fenvaro.iab.lib.vip.utils.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import fenvaro.iab.lib.vip.VipManager
import fenvaro.iab.lib.vip.utils.worker.KuxunVipWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import scope.AppScope

/**
 * @Package:        fenvaro.iab.lib.vip.utils.startup
 * @ClassName:      ActivityTracker
 */
object ActivityTracker {
    // Number of activities currently created and not yet destroyed
    private var count = 0

    val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The check runs before the increment, so only the step from zero triggers the sync.
            // It fires again whenever a new activity is created after all others were destroyed.
            if (count == 0) {
                AppScope.get().launch(Dispatchers.IO) {
                    VipManager.getInstance().syncPurchases()
                    KuxunVipWorker.start(activity)
                }
            }
            count++
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // Refresh runs on the thread that delivers the callback, not on IO.
            count--
            if (count == 0) {
                VipManager.getInstance().refreshBilling()
            }
        }
    }
}
