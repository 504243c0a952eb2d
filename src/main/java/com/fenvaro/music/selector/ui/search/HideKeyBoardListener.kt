package com.fenvaro.music.selector.ui.search

/** A search screen that hides the soft keyboard when a result list starts scrolling. */
interface HideKeyBoardListener {
    fun hideKeyBoard()

    /** The same, as the song lists call it. */
    fun hideKeyboard() = hideKeyBoard()
}
