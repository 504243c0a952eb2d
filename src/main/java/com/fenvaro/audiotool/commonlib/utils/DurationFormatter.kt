package com.fenvaro.audiotool.commonlib.utils

/**
 * This class formats the audio duration
 */
object DurationFormatter {

    /**
     * Audio duration formatting method
     * @param hundredths whether it is necessary to display the format after the hundredth digit
     * @return formatted audio duration
     */
    @JvmStatic
    fun formatDuration(milliSeconds: Long, hundredths: Boolean): String {
        // Output is truncated to whole 100 ms steps; 3723456 ms gives "01:02:03\"4".
        val result = roundToHundredths(milliSeconds)
        val totalSeconds = result / 1000
        val totalMinutes = totalSeconds / 60
        val hours = totalMinutes / 60
        val minutes = totalMinutes - hours * 60
        val seconds = totalSeconds - totalMinutes * 60
        val durationBuilder = StringBuilder()

        // The hours field appears only from one hour up and is padded to two digits.
        if (hours > 0) {
            if (hours < 10) {
                durationBuilder.append('0')
            }
            durationBuilder.append(hours)
            durationBuilder.append(':')
        }
        if (minutes < 10) {
            durationBuilder.append('0')
        }
        durationBuilder.append(minutes)
        durationBuilder.append(':')
        if (seconds < 10) {
            durationBuilder.append('0')
        }
        durationBuilder.append(seconds)

        if (hundredths) {
            durationBuilder.append('"')
            // One digit for tenths of a second, 0 to 9.
            durationBuilder.append((result - totalSeconds * 1000) / 100)
        }
        return durationBuilder.toString()
    }

    /**
     * Method of keeping only whole hundredth
     * @param milliSeconds time duration
     * @return The time only keeps the number of whole hundredth.
     */
    fun roundToHundredths(milliSeconds: Long): Long {
        // Truncates toward zero, for example 1299 gives 1200.
        return milliSeconds / 100 * 100
    }
}
