package app.ui.callback

import android.view.View

/**
 * Clicks of the detail pages' bottom bars and menus (share, edit, delete, more, open, ...). Each
 * screen handles the ones its bar offers; the rest do nothing.
 */
interface ItemActionListener {
    fun onSelectionStart() {}
    fun onViewClick(view: View) {}
    fun onRefresh() {}
    fun onDismiss() {}
    fun onSuccess() {}
    fun onComplete() {}
    fun onDeleteClick() {}
    fun onOpenClick() {}
    fun onShareClick() {}
    /** The detail bar's favourite toggle, with the new state. */
    fun onModeChanged(favorited: Boolean) {}
    /** The detail bar's restore (recycle bin). */
    fun onItemsChanged() {}
    /** The detail bar's unlock (private album). */
    fun onCancel() {}
    /** The detail bar's edit-ad button. */
    fun onSelectionEnd() {}
}
