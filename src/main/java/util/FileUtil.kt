package util

import java.io.File
import java.security.MessageDigest

object FileUtil {
    /** Whether the file's MD5 (hex, any case) is [md5]; an empty [md5] matches nothing. */
    @JvmStatic
    fun verifyMd5(md5: String?, file: File): Boolean {
        if (md5.isNullOrEmpty() || !file.isFile) return false
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        val hex = digest.digest().joinToString("") { "%02x".format(it) }
        return hex.equals(md5, ignoreCase = true)
    }
}
