/*
 * Counts below 1000 are shown as they are, and larger ones get one decimal and a k suffix, for
 * example 1234 becomes 1.2k, formatted in the default locale.
 */
package com.fenvaro.template.editor.utils

object CountFormatter {

    fun formatCount(count: Int): String {
        if (count < 1000) {
            return count.toString()
        }
        return String.format("%.1fk", count / 1000.0f)
    }
}
