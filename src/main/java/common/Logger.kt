package common

import android.util.Log

/** Debug log of the template editor (android.util.Log under the caller's tag). */
object Logger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) = d(tag, msg)
}
