/*
 * Downloads a file over HTTP(S) into a folder: the body goes to a temporary file beside the target
 * and replaces the target only when the whole body arrived, so a failed download leaves an earlier
 * copy in place. Calls block; run them off the main thread.
 */
package download

import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class DownloadManager {

    /** The HTTP client; replaceable, e.g. by one with an interceptor that serves local files. */
    @Volatile
    var client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** Downloads [url] to saveDir/saveFileName; true when the file is complete there. */
    fun downloadFile(url: String, saveDir: String, saveFileName: String): Boolean {
        val dir = File(saveDir)
        if (!dir.isDirectory && !dir.mkdirs()) return false
        val target = File(dir, saveFileName.trimStart('/'))
        val parent = target.parentFile ?: dir
        if (!parent.isDirectory && !parent.mkdirs()) return false
        val part = File(parent, target.name + ".part")
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    Logger.instance.warn(TAG, "download $url: HTTP ${response.code}")
                    return false
                }
                body.byteStream().use { input ->
                    part.outputStream().use { output -> input.copyTo(output) }
                }
            }
            if (target.exists() && !target.delete()) return false
            return part.renameTo(target)
        } catch (e: IOException) {
            Logger.instance.warn(TAG, "download $url: ${e.message}")
            part.delete()
            return false
        } catch (e: IllegalArgumentException) {
            Logger.instance.warn(TAG, "download $url: ${e.message}")
            return false
        }
    }

    /** Drops the client's connections, so the next download starts afresh. */
    fun clearCache() {
        client.connectionPool.evictAll()
    }

    companion object {
        private const val TAG = "DownloadManager"

        @JvmStatic
        val instance: DownloadManager = DownloadManager()

        @JvmStatic
        fun download(url: String, saveDir: String, saveFileName: String): Boolean =
            instance.downloadFile(url, saveDir, saveFileName)

        fun clearCache() = instance.clearCache()
    }
}
