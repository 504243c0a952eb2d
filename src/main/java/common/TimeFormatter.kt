package common

import java.util.Locale

/** Play-time label of the template preview: whole seconds as mm:ss, or h:mm:ss from one hour. */
object TimeFormatter {
    @JvmStatic
    fun format(seconds: Long): String {
        val s = if (seconds < 0) 0L else seconds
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
