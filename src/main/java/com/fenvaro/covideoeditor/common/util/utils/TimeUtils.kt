package com.fenvaro.covideoeditor.common.util.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToLong

object TimeUtils {

    /**
     * Round a millisecond value to the nearest 100 milliseconds.
     * For example, rounds 14427ms to 14400ms, or 14554ms to 14600ms.
     */
    fun roundToCentiseconds(ms: Long): Long =
        (ms / 100f).roundToLong() * 100

    /**
     * 将毫秒时长转换成时分秒格式
     * @param durationMs 毫秒
     * @param showMs 是否需要显示毫秒精度
     */
    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun formatDuration(
        durationMs: Long,
        showMs: Boolean
    ): String {
        // Rounded first; with showMs, 14554ms formats as 00:14.600.
        val milliseconds = roundToCentiseconds(durationMs)
        val seconds = milliseconds / 1000
        val minute = seconds / 60
        val hour = minute / 60
        val patternBuilder = StringBuilder()
        // The hours field appears from one hour up. It is a time-of-day field, so 25 hours shows
        // as 01.
        if (hour > 0) {
            patternBuilder.append("HH:")
        }
        patternBuilder.append("mm:ss")
        if (showMs) {
            patternBuilder.append(".S")
        }
        val simpleDateFormat = SimpleDateFormat(patternBuilder.toString(), Locale.getDefault())
        // A duration, not a wall-clock time: format without the local zone offset
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.format(Date(milliseconds))
    }
}
