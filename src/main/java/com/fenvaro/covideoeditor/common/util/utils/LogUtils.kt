/*
 * Logging wrapper that prefixes every tag with FenvaRo_; debug output is gated by the Logger
 * callback's debug flag, while errors always log.
 */
package com.fenvaro.covideoeditor.common.util.utils

import android.util.Log
import logging.Logger

object LogUtils {

    /**
     * Evaluated once on first use, so a later change to the flag is not seen; a missing callback
     * means disabled.
     */
    private val debugEnabled by lazy { checkDebugEnabled() }

    @JvmStatic
    fun checkDebugEnabled(): Boolean {
        return Logger.instance.callback()?.isDebugEnabled ?: false
    }

    fun isDebugEnabled(): Boolean {
        return debugEnabled
    }

    @JvmStatic
    fun debug(tag: String, msg: String): Int {
        // Returns 0 when suppressed.
        return if (isDebugEnabled()) Log.d("FenvaRo_$tag", msg) else 0
    }

    @JvmStatic
    fun error(tag: String, msg: String): Int {
        return Log.e("FenvaRo_$tag", msg)
    }

    @JvmStatic
    fun errorWithThrowable(tag: String, msg: String, tr: Throwable): Int {
        return Log.e("FenvaRo_$tag", msg, tr)
    }

    fun debugWithThrowable(tag: String, msg: String, tr: Throwable): Int {
        return if (isDebugEnabled()) Log.d("FenvaRo_$tag", msg, tr) else 0
    }
}
