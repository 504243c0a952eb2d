package com.fenvaro.covideoeditor.common.util.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets a text field hold only a plain decimal number with at most [integerDigits] digits before
 * the point and [decimalDigits] after it (e.g. 3 and 1: "120", "12.5", "7." pass; "1234", "1.25",
 * "-1", "1e3" are refused). An edit that would break the rule is dropped whole.
 */
class NumberInputFilter(private val integerDigits: Int, private val decimalDigits: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        if (result.isEmpty()) return null
        val point = result.indexOf('.')
        val whole = if (point < 0) result else result.substring(0, point)
        val fraction = if (point < 0) "" else result.substring(point + 1)
        val valid = whole.all { it.isDigit() } && fraction.all { it.isDigit() } &&
            whole.length <= integerDigits && fraction.length <= decimalDigits &&
            (decimalDigits > 0 || point < 0)
        // null keeps the typed text; "" drops it.
        return if (valid) null else ""
    }
}
