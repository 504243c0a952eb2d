/*
 * Formats milliseconds as zero-padded minutes and seconds, e.g. 125000 gives "02:05", and -1 gives
 * "00:00"; minutes are not capped, so 3725000 gives "62:05".
 */
package playback

object DurationFormatter {
    fun formatDuration(duration: Long): String {
        val sb = StringBuilder()
        if (duration != -1.toLong()) {
            val totalSeconds = (duration / 1000).toInt()
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            if (minutes >= 0 && minutes < 10) {
                sb.append("0")
            }
            sb.append(minutes)
            sb.append(":")
            if (seconds >= 0 && seconds < 10) {
                sb.append("0")
            }
            sb.append(seconds)
        } else {
            sb.append("00:00")
        }
        return sb.toString()
    }
}
