package com.fenvaro.template.editor.ui.simple

/**
 * A page of the simple template editor (music, cut) that hears the editor's confirm bar: the bar
 * shown or hidden, and its reset, start and stop buttons.
 */
interface NavigateBarEventListener {
    fun onVisibilityChanged(visible: Boolean)
    fun onReset()
    fun onStart() {}
    fun onStop() {}
}
