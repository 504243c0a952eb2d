package com.fenvaro.template.editor.ui.simple

/**
 * A page of the simple template editor (music, cut) that hears the editor's confirm bar: the bar
 * shown or hidden, and its reset, start and stop buttons. The pages are fragments: their public
 * onStart()/onStop() are the ones the start and stop buttons reach.
 */
interface NavigateBarEventListener {
    fun onVisibilityChanged(visible: Boolean)
    fun onReset()
    fun onStart()
    fun onStop()
}
