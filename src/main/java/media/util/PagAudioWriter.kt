/*
 * Writes a PAG file's audio bytes to a path, first deleting any regular file already there. It
 * returns the written file's absolute path, or null when opening, reading or writing fails.
 */
package media.util

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import org.libpag.PAGFile

object PagAudioWriter {
    fun writeAudioToFile(pagFile: PAGFile, pathAudio: String): String? {
        val fileAudio = File(pathAudio)
        // Deletion is only tried for an existing regular file; a failed delete is ignored and
        // FileOutputStream then truncates the file anyway.
        if (fileAudio.exists() && fileAudio.isFile) {
            try {
                fileAudio.delete()
            } catch (e: Exception) {
            }
        }
        var fileChannel: FileChannel? = null
        try {
            fileChannel = FileOutputStream(fileAudio).channel
            val audioBytes = pagFile.audioBytes()
            fileChannel.write(audioBytes)
            return fileAudio.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Runs on both success and failure, so the channel is closed even after the early
                // return.
                fileChannel?.close()
            } catch (ignored: IOException) {
            }
        }
        // Reached only when an exception was caught above.
        return null
    }
}
