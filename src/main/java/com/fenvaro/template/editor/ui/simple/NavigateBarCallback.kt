package com.fenvaro.template.editor.ui.simple

/**
 * The simple template editor's confirm bar as its pages reach it: a page registers while its view
 * lives, and shows the bar (enabled) while it edits something, with a loading mark when asked.
 */
interface NavigateBarCallback {
    fun addNavigateBarEventListener(navigateBarEventListener: NavigateBarEventListener)
    fun removeNavigateBarEventListener(navigateBarEventListener: NavigateBarEventListener)

    fun onPlayerAttached(listener: NavigateBarEventListener) = addNavigateBarEventListener(listener)
    fun onPlayerDetached(listener: NavigateBarEventListener) = removeNavigateBarEventListener(listener)

    /** Shows (true) or hides the confirm bar in place of the tabs. */
    fun onEnabledChanged(show: Boolean)
    fun onLoadingChanged(loading: Boolean) {}

    /** The change-music button over the preview. */
    fun showChangeMusicButton(show: Boolean)
}
