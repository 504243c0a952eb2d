package app.logging

/**
 * The app's debug log switch: the callback installed at start-up ([LogInitializer]) decides whether
 * debug logging writes anything; without one nothing is written.
 */
object LogUtil {
    @Volatile
    private var callback: LogUtilCallback? = null

    @JvmStatic
    fun setCallback(callback: LogUtilCallback?) {
        this.callback = callback
    }

    @JvmStatic
    fun isEnabled(): Boolean = callback?.isEnabled() ?: false
}
