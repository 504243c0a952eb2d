package com.fenvaro.media.matrix.editor_v2.data

/**
 * Month names a template's date text layer can show (indexed by Calendar.MONTH, January = 0):
 * short ("Jan") or full ("January"), in English like the templates' own texts.
 */
object TemplateDateFormat {
    @JvmField
    val monthShortNameStyle = arrayOf(
        "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    )

    @JvmField
    val monthFullNameStyle = arrayOf(
        "January", "February", "March", "April", "May", "June",
        "July", "August", "September", "October", "November", "December"
    )
}
