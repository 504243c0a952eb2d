package app.ui.callback

/**
 * Buttons of the select-mode top bar (SelectTopView): select all, the close button (leave select
 * mode: onClearSelection) and unticking "all" (drop the selection, stay in select mode:
 * onResetSelection). The screens name these three under different names; each default hands on
 * to the next name, so a screen overrides whichever names it uses.
 */
interface SelectTopCallback {
    fun onSelectAll() = selectAll()
    fun onClearSelection() = onDeselectAll()
    fun onResetSelection() = onRefresh()

    /** The file manager home's names for the close and untick buttons. */
    fun onDeselectAll() = resetSelection()
    fun onRefresh() = clearSelection()

    fun selectAll() {}
    fun resetSelection() = onCancelSelect()
    fun clearSelection() = onSelectModeChanged()

    fun onCancelSelect() {}
    fun onSelectModeChanged() {}
}
