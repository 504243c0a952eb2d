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
}
