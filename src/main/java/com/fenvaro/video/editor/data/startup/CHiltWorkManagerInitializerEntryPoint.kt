/*
 * Hilt entry point that lets CHiltWorkManagerInitializer, which App Startup creates outside Hilt,
 * have its fields injected from the singleton component.
 */
package com.fenvaro.video.editor.data.startup

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.EntryPoints

@EntryPoint
@InstallIn(SingletonComponent::class)
interface CHiltWorkManagerInitializerEntryPoint {

    fun inject(initializer: CHiltWorkManagerInitializer)

    companion object {
        fun getEntryPoint(context: Context): CHiltWorkManagerInitializerEntryPoint {
            // The Hilt singleton component belongs to the application, so the lookup always goes
            // through the application context.
            val appContext = context.applicationContext ?: throw IllegalStateException()
            return EntryPoints.get(
                appContext,
                CHiltWorkManagerInitializerEntryPoint::class.java
            )
        }
    }
}
