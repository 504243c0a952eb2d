package com.fenvaro.media.matrix.editor_v2.data

/**
 * Month names for template date texts (written for the editor core), indexed by Calendar.MONTH
 * (0 = January): a custom tag with "Month0" shows the short name, "Month1" the full name.
 */
object TemplateDateFormat {
    val monthShortNameStyle = arrayOf(
        "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    )
    val monthFullNameStyle = arrayOf(
        "January", "February", "March", "April", "May", "June", "July", "August", "September",
        "October", "November", "December"
    )
}
