package utils

/** True when the text is a non-empty run of decimal digits (a MediaStore id in a uri). */
fun isNumeric(text: String): Boolean = text.isNotEmpty() && text.all { it in '0'..'9' }
