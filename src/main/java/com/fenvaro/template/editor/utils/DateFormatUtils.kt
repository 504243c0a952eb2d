/*
 * Formats a time in milliseconds with a SimpleDateFormat pattern in the default locale and zone.
 */
package com.fenvaro.template.editor.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatUtils {
    @JvmStatic
    fun formatDate(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
}
