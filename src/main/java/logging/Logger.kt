/*
 * The app's log: one shared instance writing to android.util.Log, switched off with [enabled].
 */
package logging

import android.util.Log

class Logger private constructor() {

    @Volatile
    var enabled: Boolean = true

    fun debug(tag: String, message: String) {
        if (enabled) Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        if (enabled) Log.i(tag, message)
    }

    fun warn(tag: String, message: String) {
        if (enabled) Log.w(tag, message)
    }

    fun error(tag: String, message: String, throwable: Throwable? = null) {
        if (enabled) Log.e(tag, message, throwable)
    }

    fun log(tag: String, message: String) = info(tag, message)

    /** What the host app tells the log about itself (debug builds turn debug output on). */
    interface Callback {
        val isDebugEnabled: Boolean
    }

    @Volatile
    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /** The host's callback, or null when none was set (debug output then stays off). */
    fun callback(): Callback? = callback

    companion object {
        @JvmStatic
        val instance: Logger = Logger()

        fun info(tag: String, message: String) = instance.info(tag, message)

        fun log(tag: String, message: String) = instance.log(tag, message)
    }
}
