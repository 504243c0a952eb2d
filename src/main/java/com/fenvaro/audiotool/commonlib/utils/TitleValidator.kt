package com.fenvaro.audiotool.commonlib.utils

/** Whether a name can be a file name of a saved result. */
object TitleValidator {
    private val forbidden = Regex("[\\\\/:*?\"<>|\\u0000-\\u001f]")

    /** Not blank, at most 200 characters, none of \ / : * ? " < > | or control characters, not "." or "..". */
    @JvmStatic
    fun isValid(title: String?): Boolean {
        if (title.isNullOrBlank()) return false
        if (title.length > 200) return false
        if (title == "." || title == "..") return false
        return !forbidden.containsMatchIn(title)
    }
}
