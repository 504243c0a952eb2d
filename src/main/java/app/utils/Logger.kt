package app.utils

/**
 * Both methods discard their arguments; nothing is written anywhere.
 */
object Logger {
    /** Callers reach the logger as Logger.instance. */
    @JvmStatic
    val instance: Logger get() = this

    // 不输出日志
    fun logInfo(TAG: String, msg: String) {
    }

    // 不输出日志
    fun logWarning(TAG: String, msg: String) {
    }
}
