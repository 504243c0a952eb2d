package dialogs

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.fenvaro.template.editor.R

/**
 * Asks before leaving the template editor. The callback gets the button pressed
 * (DialogInterface.BUTTON_POSITIVE) and runs only when the user confirms.
 */
object ExitConfirmDialog {
    @JvmStatic
    fun show(activity: Activity, onConfirm: (Int) -> Unit): AlertDialog {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.template_exit_title)
            .setMessage(R.string.template_exit_message)
            .setPositiveButton(R.string.template_exit_confirm) { d: DialogInterface, which: Int ->
                d.dismiss()
                onConfirm(which)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.show()
        return dialog
    }
}
