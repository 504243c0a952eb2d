/*
 * Downloads a file from a URL through CoService into a temp file in the app cache directory,
 * optionally checks its MD5, then renames it into the target directory. computeMd5 streams a file
 * through MessageDigest and renders the hash as 32 lowercase hex characters. downloadFile calls it
 * only when an expected hash is passed. Failures are logged and reported as null or false instead
 * of thrown.
 */
package com.fenvaro.video.editor.data.tasks

import android.content.Context
import app.util.copyStream
import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.tasks.api.CoService
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

private const val TAG = "DownloadFileHelper"

object DownloadFileHelper {

    //计算文件的MD5,不足32位时前补0
    fun computeMd5(file: File): String? {
        val digest: MessageDigest
        try {
            digest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            LogUtils.errorWithThrowable(TAG, "Exception while getting Digest", e)
            return null
        }

        try {
            FileInputStream(file).use { fis ->
                val buffer = ByteArray(1024)
                var len = 0
                // read returns -1 at end of stream, which ends the loop, and only positive counts
                // are fed to the digest.
                do {
                    len = fis.read(buffer)
                    if (len > 0) {
                        digest.update(buffer, 0, len)
                    }
                } while (len > 0)
                // Signum 1 reads the digest as a positive number. Leading zero bytes are dropped
                // by toString(16), e.g. a digest starting with 0x0a yields 31 hex chars. The %32s
                // pad plus the space-to-zero replace restores it to 32.
                val bigInt = BigInteger(1, digest.digest())
                return String.format("%32s", bigInt.toString(16)).replace(' ', '0')
            }
        } catch (e: FileNotFoundException) {
            LogUtils.errorWithThrowable(TAG, "Exception while getting FileInputStream", e)
            return null
        }

    }

    //下载文件到finalDir,md5不为空时校验文件MD5
    fun downloadFile(
        context: Context,
        service: CoService,
        url: String,
        fileName: String,
        finalDir: String,
        md5: String?
    ): Boolean {
        var response: Response<ResponseBody>? = null
        try {
            response = service.download(url).execute()
        } catch (e: IOException) {
            LogUtils.errorWithThrowable(TAG, "Exception download failed ", e)
        }

        // Returns false when execute threw an IOException or when the response has no body.
        val body = response?.body() ?: return false

        try {
            body.byteStream().use { stream ->
                var success = false
                // The temp file is named with fileName as its prefix, so fileName must be at least
                // three characters or createTempFile throws IllegalArgumentException, which is not
                // caught here.
                val tmpFile = File.createTempFile(fileName, null, context.cacheDir)

                FileOutputStream(tmpFile).use { fos ->
                    success = stream.copyStream(fos) > 0
                }

                if (success) {
                    // The comparison is exact and case-sensitive against computeMd5's lowercase
                    // hex. A mismatch, or a null hash from computeMd5, deletes the temp file and
                    // returns false.
                    if (md5 == null || md5 == computeMd5(tmpFile)) {
                        val dirPath: File
                        if (!File(finalDir).exists()) {
                            dirPath = File(finalDir)
                            dirPath.mkdirs()
                        }
                        val fpFolder = File(finalDir, fileName)
                        // The result of the rename is the method's result. If it returns false,
                        // the temp file stays in the cache directory.
                        return tmpFile.renameTo(fpFolder)
                    } else {
                        tmpFile.delete()
                        return false
                    }
                } else {
                    // Zero bytes copied counts as failure: the empty temp file is removed and
                    // false is returned below.
                    tmpFile.delete()
                }
            }
        } catch (e: IOException) {
            LogUtils.errorWithThrowable(TAG, "Exception download failed ", e)
        }

        return false
    }

}
