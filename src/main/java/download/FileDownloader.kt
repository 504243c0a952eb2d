package download

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking HTTP download of one file into a folder. The file is written under a temporary name
 * and renamed when complete, so a failed download never leaves a partial file under [fileName].
 * Call it off the main thread.
 */
object FileDownloader {
    /** The downloader itself, for callers written against an instance. */
    val instance: FileDownloader get() = this

    private const val TIMEOUT_MS = 15_000

    /** Downloads [url] to [dirPath]/[fileName]; true when the whole file arrived. */
    fun download(url: String, dirPath: String, fileName: String): Boolean {
        val dir = File(dirPath)
        if (!dir.exists() && !dir.mkdirs()) return false
        val target = File(dir, fileName)
        val temp = File(dir, "$fileName.part")
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
            }
            if (connection.responseCode !in 200..299) return false
            val expected = connection.contentLengthLong
            connection.inputStream.use { input -> temp.outputStream().use { input.copyTo(it) } }
            if (expected >= 0 && temp.length() != expected) throw IOException("incomplete download of $url")
            if (target.exists()) target.delete()
            temp.renameTo(target)
        } catch (e: Exception) {
            e.printStackTrace()
            temp.delete()
            false
        } finally {
            connection?.disconnect()
        }
    }
}
