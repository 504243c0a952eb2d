package app.util

/**
 * The editor keeps times in microseconds; players and labels work in milliseconds.
 */
object TimeUtil {
    /** Milliseconds (a MediaPlayer position) to the editor's microseconds. */
    @JvmStatic
    fun timeOf(millis: Long): Long = millis * 1000

    /** The editor's microseconds to milliseconds (a MediaPlayer seek position). */
    @JvmStatic
    fun timeIn(micros: Long): Long = micros / 1000

    /** Microseconds to milliseconds for a time label. */
    @JvmStatic
    fun toMillis(micros: Long): Long = micros / 1000

    /** Microseconds to milliseconds for a time label. */
    @JvmStatic
    fun toDisplayMillis(micros: Long): Long = micros / 1000

    /** Microseconds to milliseconds for a time label (the editor panels' name). */
    @JvmStatic
    fun normalize(micros: Long): Long = micros / 1000

    /** Microseconds to milliseconds for a time label (the home panel's history collectors' name). */
    @JvmStatic
    fun toMicros(micros: Long): Long = micros / 1000
}
