package app.music.util

/**
 * Message strings passed to d are still built at each call site.
 */
object LogHelper {

    // Discards the message.
    fun d(tag: String, msg: String) {
    }
}
