/*
 * Starts WorkManager through App Startup with a HiltWorkerFactory, so the workers it creates can
 * take injected constructor arguments. create fills workerFactory through the entry point,
 * initializes WorkManager with that factory, then returns the process-wide instance.
 */
package com.fenvaro.video.editor.data.startup

import android.content.Context
import androidx.startup.Initializer
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.hilt.work.HiltWorkerFactory
import javax.inject.Inject

class CHiltWorkManagerInitializer : Initializer<WorkManager> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    override fun create(context: Context): WorkManager {
        CHiltWorkManagerInitializerEntryPoint.getEntryPoint(context).inject(this)
        // WorkManager allows only one initialize call per process, and it must happen before
        // getInstance.
        WorkManager.initialize(context, Configuration.Builder().setWorkerFactory(workerFactory).build())
        return WorkManager.getInstance(context)
    }

    companion object {
        private val TAG = CHiltWorkManagerInitializer::class.java.simpleName
    }
}
