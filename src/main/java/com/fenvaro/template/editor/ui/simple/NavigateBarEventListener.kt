package com.fenvaro.template.editor.ui.simple

/**
 * A page of the simple template editor (music, cut) that hears the editor's confirm bar: the bar
 * shown or hidden, and its reset button. The pages are fragments: onStart()/onStop() are their own
 * (the bar's start button is hidden; Done reaches their onStop, then closes the bar as Back does).
 */
interface NavigateBarEventListener {
    fun onVisibilityChanged(visible: Boolean)
    fun onReset()
    fun onStart()
    fun onStop()
}
