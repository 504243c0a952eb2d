package fileutils

import java.io.File

/** Parts of a file name or path. */
object FileNames {
    /** "a/b/photo.jpg" gives "photo.jpg". */
    @JvmStatic
    fun getFileName(path: String): String = File(path).name

    /** "a/b/photo.jpg" gives "photo". */
    @JvmStatic
    fun getTitle(path: String): String = getNameWithoutExtension(getFileName(path))

    @JvmStatic
    fun getNameWithoutExtension(name: String): String = File(name).nameWithoutExtension

    /** "photo.jpg" gives "jpg"; no extension gives "". */
    @JvmStatic
    fun getExtension(name: String): String = File(name).extension
}
