package downloader

import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads files into a folder, one request at a time on a background thread, reporting progress
 * from the response's length. The body goes to a ".part" file beside the target, which replaces
 * the target only once it is complete, so a failed download leaves no half file under the name.
 */
object DownloadManager {
    private var client: OkHttpClient? = null
    private var executor: ExecutorService? = null

    /** Sets up the client and the download thread; calling it again keeps the existing ones. */
    @JvmStatic
    @Synchronized
    fun prepare() {
        if (client == null) {
            client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
        }
        if (executor == null) executor = Executors.newSingleThreadExecutor()
    }

    /** Downloads [url] to saveDir/fileName in the background and reports to [listener]. */
    @JvmStatic
    fun download(url: String, saveDir: String, fileName: String, listener: DownloadListener) {
        prepare()
        executor!!.execute { fetch(url, saveDir, fileName, listener) }
    }

    /** Downloads [url] to saveDir/fileName on the calling thread; true when the file is complete. */
    @JvmStatic
    fun downloadSync(url: String, saveDir: String, fileName: String): Boolean {
        prepare()
        var ok = false
        fetch(url, saveDir, fileName, object : DownloadListener {
            override fun onFailure(errorCode: Int, msg: String) {}
            override fun onSuccess(savePath: String) { ok = true }
            override fun onProgress(progress: Int) {}
        })
        return ok
    }

    private fun fetch(url: String, saveDir: String, fileName: String, listener: DownloadListener) {
        val target = File(saveDir, fileName.trimStart('/'))
        val part = File(target.path + ".part")
        var reported = -1
        try {
            target.parentFile?.mkdirs()
            client!!.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    listener.onFailure(response.code, "HTTP ${response.code} for $url")
                    return
                }
                val total = body.contentLength()
                var received = 0L
                body.byteStream().use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            received += n
                            if (total > 0) {
                                val percent = (received * 100 / total).toInt()
                                if (percent != reported) {
                                    reported = percent
                                    listener.onProgress(percent)
                                }
                            }
                        }
                    }
                }
            }
            if (target.exists()) target.delete()
            if (!part.renameTo(target)) {
                listener.onFailure(-2, "cannot move the download to ${target.path}")
                return
            }
            if (reported != 100) listener.onProgress(100)
            listener.onSuccess(target.path)
        } catch (e: IOException) {
            part.delete()
            listener.onFailure(-2, e.message ?: e.toString())
        } catch (e: IllegalArgumentException) {
            listener.onFailure(-1, e.message ?: e.toString())
        }
    }
}
