package media.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    /** A duration in milliseconds as m:ss, or h:mm:ss from an hour on. */
    fun format(durationMs: Long): String {
        val total = (durationMs.coerceAtLeast(0L) + 500L) / 1000L
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }

    /** The date of a timestamp (milliseconds), in the device's medium date style. */
    fun formatDate(timeMs: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(timeMs))

    /** The clock time of a timestamp (milliseconds), e.g. 14:05. */
    fun formatTime(timeMs: Long): String = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(timeMs))

    fun formatDateTime(timeMs: Long): String =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(timeMs))

    fun formatTimestamp(timeMs: Long): String = formatDateTime(timeMs)

    /** A timeline group's title: its date. */
    fun formatTitle(timeMs: Long): String = formatDate(timeMs)

    /** A timeline group's subtitle: the day of the week. */
    fun formatSubtitle(timeMs: Long): String = SimpleDateFormat("EEEE", Locale.getDefault()).format(Date(timeMs))

    /** The start (milliseconds) of the last [days] days, counted back from now. */
    fun getWindow(days: Int): Long = System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L

    fun formatDuration(time: Long): String {
        val stringBuilder = StringBuilder()
        val duration = time / 1000
        if (duration == -1L) {
            stringBuilder.append("00:00")
        } else {
            val second = duration.toInt()
            val h = second / 60
            val s = second % 60
            // Fields below ten get a leading zero, so 5 prints as "05".
            if (h in 0..9) {
                stringBuilder.append("0")
            }
            stringBuilder.append(h).append(":")
            if (s in 0..9) {
                stringBuilder.append("0")
            }
            stringBuilder.append(s)
        }
        return stringBuilder.toString()
    }
}
