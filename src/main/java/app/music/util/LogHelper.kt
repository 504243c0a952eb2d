package app.music.util

/**
 * Message strings passed to d are still built at each call site.
 */
object LogHelper {

    /** The helper itself, for callers written against an instance. */
    val instance: LogHelper get() = this

    // Discards the message.
    fun d(tag: String, msg: String) {
    }

    /** Writes the message to the debug log. */
    fun log(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }
}
