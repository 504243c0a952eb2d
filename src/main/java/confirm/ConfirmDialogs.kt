package confirm

import android.content.Context
import androidx.appcompat.app.AlertDialog
import gallery.R

/** The gallery's yes/no confirmations; the action runs only on the positive button. */
object ConfirmDialogs {

    /** Recycle bin (below Android 11): put the selected items back. */
    fun showRestoreDialog(context: Context, onConfirm: () -> Unit): AlertDialog =
        confirm(context, R.string.gallery_restore_title, R.string.gallery_restore, onConfirm)

    /** Private album: move the selected items back to their folders. */
    fun showRemovePrivateDialog(context: Context, onConfirm: () -> Unit): AlertDialog =
        confirm(context, R.string.gallery_remove_private_title, R.string.gallery_remove, onConfirm)

    private fun confirm(context: Context, title: Int, positive: Int, onConfirm: () -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setPositiveButton(positive) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.gallery_cancel, null)
            .show()
}
