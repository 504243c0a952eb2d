package cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import listener.DownloadListener
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The music selector's cache of online songs and sound effects, one file per URL in
 * cacheDir/music_cache. A download runs in the background and tells the URL's listeners its
 * progress on the main thread; the file appears under its final name only when complete. While a
 * file is not cached, [getCachePath]/[getProxyUrl] give the remote URL itself, so the player
 * streams it meanwhile (the app's caching proxy is not needed for that).
 */
class CacheManager private constructor(context: Context) {
    private val dir = File(context.cacheDir, "music_cache").apply { mkdirs() }
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<DownloadListener>>()
    private val running = ConcurrentHashMap<String, Call>()
    private val executor = Executors.newFixedThreadPool(2)
    private val main = Handler(Looper.getMainLooper())

    var client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** The cache file of [url] (it may not exist yet). */
    fun getCacheFile(url: String): File {
        val name = url.substringBefore('?').substringAfterLast('/')
        val ext = name.substringAfterLast('.', "").takeIf { it.isNotEmpty() && it.length <= 5 }
        return File(dir, md5(url) + (ext?.let { ".$it" } ?: ""))
    }

    fun isCached(url: String?): Boolean = url != null && getCacheFile(url).isFile

    fun isDownloading(url: String): Boolean = running.containsKey(url)

    /** The cached file's path when complete, else the URL to stream from. */
    fun getCachePath(url: String): String? = if (isCached(url)) getCacheFile(url).path else url

    /**
     * What the player plays: the cached file when complete; else the remote URL, and (as the
     * app's caching proxy does for a stream it serves) the file starts caching meanwhile.
     */
    fun getProxyUrl(url: String): String? {
        if (isCached(url)) return getCacheFile(url).path
        startDownload(url)
        return url
    }

    fun addListener(url: String, listener: DownloadListener) {
        listeners.getOrPut(url) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    fun removeListener(url: String, listener: DownloadListener) {
        listeners[url]?.remove(listener)
    }

    fun removeListener(listener: DownloadListener) {
        listeners.values.forEach { it.remove(listener) }
    }

    /**
     * True when [url] is cached already (its listeners hear 100 at once); else starts its
     * download, unless one is running, and gives false.
     */
    fun startDownload(url: String): Boolean {
        val file = getCacheFile(url)
        if (file.isFile) {
            notifyProgress(url, file, 100)
            return true
        }
        if (running.containsKey(url)) return false
        val call = client.newCall(Request.Builder().url(url).build())
        running[url] = call
        executor.execute { download(url, call, file) }
        return false
    }

    private fun download(url: String, call: Call, file: File) {
        val part = File(file.path + ".part")
        try {
            call.execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code} for $url")
                val total = body.contentLength()
                var received = 0L
                var lastPercent = -1
                body.byteStream().use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            received += n
                            if (total > 0) {
                                val percent = (received * 99 / total).toInt()
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    notifyProgress(url, file, percent)
                                }
                            }
                        }
                    }
                }
            }
            if (!part.renameTo(file)) throw IOException("cannot store $file")
            running.remove(url, call)
            notifyProgress(url, file, 100)
        } catch (e: Exception) {
            if (running.remove(url, call) || !running.containsKey(url)) part.delete()
            if (!call.isCanceled()) main.post { listeners[url]?.forEach { it.onError(e) } }
        }
    }

    private fun notifyProgress(url: String, file: File, progress: Int) {
        main.post { listeners[url]?.forEach { it.onProgress(url, file, progress) } }
    }

    /** Stops [url]'s download; the partial file is dropped. */
    fun cancel(url: String) {
        running.remove(url)?.cancel()
    }

    /** Stops any download of [url] and removes its cached file. */
    fun delete(url: String) {
        cancel(url)
        getCacheFile(url).delete()
    }

    companion object {
        @Volatile
        private var instance: CacheManager? = null

        @JvmStatic
        fun getInstance(context: Context?): CacheManager =
            instance ?: synchronized(this) {
                instance ?: CacheManager(requireNotNull(context) { "context" }.applicationContext).also { instance = it }
            }

        private fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
