/*
 * Lazily creates a single HttpProxyCacheServer from the application context and returns that same instance on
 * every later call.
 */
package com.fenvaro.template.editor.utils

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer

object TemplateUtils {

    var cache: HttpProxyCacheServer? = null

    fun getCache(context: Context): HttpProxyCacheServer {
        // The lock stops two concurrent first calls from each building an instance.
        synchronized(this) {
            val current = cache
            if (current != null) {
                return current
            }
            val created = HttpProxyCacheServer.Builder(context.applicationContext)
                .maxCacheSize(1024L * 1024 * 1024) // 1GB
                .maxCacheFilesCount(50)
                .build()
            cache = created
            return created
        }
    }
}
