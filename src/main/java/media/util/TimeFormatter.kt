package media.util

object TimeFormatter {
    fun formatDuration(time: Long): String {
        val stringBuilder = StringBuilder()
        val duration = time / 1000
        if (duration == -1L) {
            stringBuilder.append("00:00")
        } else {
            val second = (duration / 1000).toInt()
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
