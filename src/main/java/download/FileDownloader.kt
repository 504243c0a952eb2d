package download

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads one file over HTTP(S) to dir/fileName (fileName may hold sub-folders, which are
 * created). The file is written to a temporary name first and renamed when complete, so a failed
 * download leaves no partial file. Returns whether the file arrived.
 */
object FileDownloader {
    /** The same downloader, for callers that reach it as FileDownloader.instance. */
    @JvmStatic
    val instance: FileDownloader get() = this

    suspend fun download(url: String, dir: String, fileName: String): Boolean = downloadFile(url, dir, fileName)

    suspend fun downloadFile(url: String, dir: String, fileName: String): Boolean = withContext(Dispatchers.IO) {
        val root = File(dir).canonicalFile
        val target = File(root, fileName).canonicalFile
        // A name that climbs out of dir ("../x") is refused.
        if (!target.path.startsWith(root.path + File.separator)) return@withContext false
        val part = File(target.path + ".part")
        var connection: HttpURLConnection? = null
        try {
            target.parentFile?.mkdirs()
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 30_000
                instanceFollowRedirects = true
            }
            if (connection.responseCode !in 200..299) return@withContext false
            connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
            if (target.exists()) target.delete()
            part.renameTo(target)
        } catch (e: IOException) {
            part.delete()
            false
        } finally {
            connection?.disconnect()
        }
    }
}
