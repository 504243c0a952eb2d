package app.media

import java.io.File

/** File helpers of the ffmpeg command tools. */
object CommonTools {
    /** Deletes a folder with everything in it (a plain file is deleted as well). */
    @JvmStatic
    fun deleteFileDirectory(dir: File): Boolean = dir.deleteRecursively()
}
