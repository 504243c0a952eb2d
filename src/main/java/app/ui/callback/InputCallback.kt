package app.ui.callback

/** What an input dialog asks of its caller: whether the text may be used, and what to do with it. */
interface InputCallback {
    fun isValid(text: String): Boolean = text.isNotBlank()
    fun onConfirm(text: String)
}
