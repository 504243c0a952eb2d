package cache

import android.content.Context
import java.io.File

/** What the song and effect lists ask of the cache: is a URL's file there, coming, and where. */
class DownloadManager private constructor(private val cache: CacheManager) {
    fun isCached(url: String): Boolean = cache.isCached(url)

    fun isDownloading(url: String): Boolean = cache.isDownloading(url)

    fun getFile(url: String): File = cache.getCacheFile(url)

    fun getCacheFile(url: String): File = cache.getCacheFile(url)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): DownloadManager = DownloadManager(CacheManager.getInstance(context))
    }
}
