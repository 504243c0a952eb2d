package common

import java.util.Locale

/** Play-time label of the template preview: milliseconds, in whole seconds, as mm:ss, or h:mm:ss from one hour. */
object TimeFormatter {
    @JvmStatic
    fun format(millis: Long): String {
        val s = if (millis < 0) 0L else millis / 1000
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        return if (h > 0) {
            String.format(Locale.US, "%d:%02d:%02d", h, m, sec)
        } else {
            String.format(Locale.US, "%02d:%02d", m, sec)
        }
    }
}
