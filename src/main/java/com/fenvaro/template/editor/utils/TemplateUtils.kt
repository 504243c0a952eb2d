/*
 * Lazily creates a single j9.f_2 from the application context and returns that same instance on
 * every later call.
 */
package com.fenvaro.template.editor.utils

import android.content.Context

object TemplateUtils {

    var cache: j9.f_2? = null

    fun getCache(context: Context): j9.f_2 {
        // The lock stops two concurrent first calls from each building an instance.
        synchronized(this) {
            val current = cache
            if (current != null) {
                return current
            }
            val created = j9.f_2.b_2(context.applicationContext)
                .d(1024L * 1024 * 1024) // 1GB
                .c(50)
                .a()
            cache = created
            return created
        }
    }
}
