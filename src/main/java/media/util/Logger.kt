package media.util

object Logger {
    /**
     * Messages are discarded, but callers still build their arguments.
     */
    fun log(tag: String, msg: String) {
        // Intentionally a no-op.
    }
}
