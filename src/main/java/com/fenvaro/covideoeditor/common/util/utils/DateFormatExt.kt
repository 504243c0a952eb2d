package com.fenvaro.covideoeditor.common.util.utils

/** This time (ms) in the given SimpleDateFormat pattern (DateFormatter.formatDate). */
fun Long.formatDate(pattern: String): String? = DateFormatter.formatDate(this, pattern)
