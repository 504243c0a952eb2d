package utils

import java.io.File

/** Which files the gallery can show. */
object MediaFileUtils {
    private val IMAGE = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif")
    private val VIDEO = setOf("mp4", "3gp", "webm", "mkv", "mov")

    /** An existing folder, or an image file, or (with supportMovies) a video file. */
    @JvmStatic
    fun isSupported(file: File, supportMovies: Boolean): Boolean {
        if (file.isDirectory) return true
        val ext = file.extension.lowercase()
        return ext in IMAGE || (supportMovies && ext in VIDEO)
    }
}
