package ui.helpers

import java.io.File

fun String.joinPath(filePath: String): String {
    // Always adds one separator. "a/" joined with "b" gives "a//b" on Unix.
    return this + File.separatorChar + filePath
}
