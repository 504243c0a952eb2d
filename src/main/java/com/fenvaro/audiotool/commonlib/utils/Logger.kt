/*
 * Forwards each call straight to android.util.Log with the caller's tag and message. It adds no
 * filtering, formatting or state, so the names differ only in the log level they pick. debug,
 * info, warn and error go one step further, through d, i, w and e.
 */
package com.fenvaro.audiotool.commonlib.utils

import android.util.Log

/**
 * The audio and video tools' log: every call goes to android.util.Log under the caller's tag
 * (log/logd/d debug, logi/i info, logw warning, loge/e/logError error).
 */
object Logger {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun logd(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun logi(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun logw(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun loge(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun logError(tag: String, msg: String, tr: Throwable? = null) {
        Log.e(tag, msg, tr)
    }

    @JvmStatic
    fun d(tag: String, msg: String, tr: Throwable? = null) {
        Log.d(tag, msg, tr)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        Log.e(tag, msg, tr)
    }

    @JvmStatic
    fun w(tag: String, msg: String, tr: Throwable? = null) {
        Log.w(tag, msg, tr)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) = d(tag, msg, null)

    @JvmStatic
    fun info(tag: String, msg: String) = i(tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String, tr: Throwable? = null) = w(tag, msg, tr)

    @JvmStatic
    fun error(tag: String, msg: String, tr: Throwable? = null) = e(tag, msg, tr)
}
