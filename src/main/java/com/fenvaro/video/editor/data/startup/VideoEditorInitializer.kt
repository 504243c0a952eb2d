/*
 * App Startup initializer that runs after CHiltWorkManagerInitializer. It injects the Hilt
 * multibound set of Initializable objects, then calls init on each one with the startup context.
 */
package com.fenvaro.video.editor.data.startup

import android.content.Context
import androidx.startup.Initializer
import startup.Initializable
import javax.inject.Inject

class VideoEditorInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        initialize(context)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf(CHiltWorkManagerInitializer::class.java)
    }

    @Inject
    lateinit var initializers: Set<@JvmSuppressWildcards Initializable>

    fun initialize(context: Context) {
        // Injection must come first, because reading the lateinit set before it is filled throws.
        VideoEditorInitializerEntryPoint.getEntryPoint(context).inject(this)
        initializers.forEach {
            it.init(context)
        }
    }
}
