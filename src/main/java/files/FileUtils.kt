package files

import java.io.File

/** File helpers of the download works. */
object FileUtils {
    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    @JvmStatic
    fun deleteFile(file: File?): Boolean {
        if (file == null || !file.exists()) return true
        return file.deleteRecursively()
    }
}
