/*
 * MD5 of a file, as 32 lower-case hex digits, and the check of a downloaded file against the MD5
 * that template_release.json gives for it.
 */
package com.fenvaro.template.editor.utils

import java.io.File
import java.security.MessageDigest

object FileHashUtils {

    @JvmStatic
    fun md5(file: File): String? = try {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        digest.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        null
    }

    /** True when [file] exists and its MD5 equals [md5] (case ignored). */
    @JvmStatic
    fun checkMd5(md5: String?, file: File): Boolean {
        if (md5.isNullOrEmpty() || !file.isFile) return false
        return md5.equals(md5(file), ignoreCase = true)
    }
}
