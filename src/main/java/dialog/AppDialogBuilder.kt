package dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog

/**
 * The app's alert dialogs (written for app.ui.ext's confirm and permission dialogs): an AppCompat
 * AlertDialog.Builder in the given theme, with title and message taken from string resources.
 */
class AppDialogBuilder(context: Context, @StyleRes theme: Int) {
    private val builder = AlertDialog.Builder(context, theme)

    fun setTitleRes(@StringRes title: Int) = apply { builder.setTitle(title) }

    fun setMessageRes(@StringRes message: Int) = apply { builder.setMessage(message) }

    fun setPositiveButton(@StringRes text: Int, listener: (DialogInterface, Int) -> Unit) =
        apply { builder.setPositiveButton(text) { dialog, which -> listener(dialog, which) } }

    fun setNegativeButton(@StringRes text: Int, listener: (DialogInterface, Int) -> Unit) =
        apply { builder.setNegativeButton(text) { dialog, which -> listener(dialog, which) } }

    fun create(): AlertDialog = builder.create()

    /** Creates the dialog and shows it. */
    fun showDialog(): AlertDialog = create().also { it.show() }
}
