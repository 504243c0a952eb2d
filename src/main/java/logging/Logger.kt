package logging

import android.util.Log

/** Log front end of the engine and data sources; nothing is written while enabled is false. */
class Logger private constructor() {
    @Volatile
    var enabled: Boolean = true

    fun debug(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        if (enabled) Log.i(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        if (enabled) Log.w(tag, msg)
    }

    fun error(tag: String, msg: String) {
        if (enabled) Log.e(tag, msg)
    }

    fun log(tag: String, msg: String) {
        debug(tag, msg)
    }

    companion object {
        @JvmStatic
        val instance: Logger = Logger()
    }
}
