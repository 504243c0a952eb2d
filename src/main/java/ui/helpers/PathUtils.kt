package ui.helpers

import java.io.File

fun String.joinPath(filePath: String): String {
    // Always adds one separator. "a/" joined with "b" gives "a//b" on Unix.
    return this + File.separatorChar + filePath
}

/** The same joins, called as members of an object by the video tools. */
object PathUtils {
    /** Appends one path segment to [dir] with a single separator. */
    @JvmStatic
    fun joinPath(dir: String, name: String): String = dir.joinPath(name)

    /** The child folder [name] of [dir]. */
    @JvmStatic
    fun childPath(dir: String, name: String): String = dir.joinPath(name)

    /** [dir] combined with the folder [name]. */
    @JvmStatic
    fun combine(dir: String, name: String): String = dir.joinPath(name)
}
