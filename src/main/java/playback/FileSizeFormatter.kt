/*
 * Formats a byte count as whole kilobytes below 1024 KB, e.g. 5000 gives "4KB", and otherwise as
 * megabytes with hundredths added.
 */
package playback

import util.FloatMath

object FileSizeFormatter {
    fun formatSize(size: Long): String {
        val kb = (size / 1024)
        val sb = StringBuilder()
        if (kb < 1024) {
            sb.append(kb).append("KB")
        } else {
            sb.append(((kb / 1024).toFloat() + FloatMath.round((kb % 1024) / 1024.0f * 100) / 100)).append("MB")
        }
        return sb.toString()
    }
}
