package com.fenvaro.audiotool.commonlib.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** Marks a search query inside a title (the media explorer's search results). */
object HighlightUtils {
    /**
     * [text] with every occurrence of [query] (matched literally, ignoring case) drawn in [color].
     * A blank query marks nothing.
     */
    @JvmStatic
    fun highlight(color: Int, text: String, query: String): CharSequence {
        val spannable = SpannableString(text)
        if (query.isBlank()) return spannable
        var start = text.indexOf(query, ignoreCase = true)
        while (start >= 0) {
            val end = start + query.length
            spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(query, end, ignoreCase = true)
        }
        return spannable
    }
}
