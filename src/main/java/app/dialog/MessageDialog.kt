/*
 * Builds and immediately shows a cancelable alert dialog with a message and OK/Cancel buttons, and
 * reports the outcome through an optional Listener. OK and Cancel each report their own callback
 * and then dismiss the dialog, so the dismiss listener's onDismiss comes right after them. Closing
 * the dialog any other way reports onDismiss alone.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fenvaro.videotoolui.LayoutIds2
import com.fenvaro.videotoolui.StyleIds
import com.fenvaro.videotoolui.ViewIds2
import ui.helpers.tryClickDebounce

object MessageDialog {

    /**
     * Returns a dialog that is already shown, so the caller must not call show() again. If the
     * layout lacks the text view or a button, the safe calls simply skip it.
     */
    fun createDialog(context: Context, message: String, listener: Listener?): Dialog {
        val view = LayoutInflater.from(context).inflate(LayoutIds2.dialogMessage, null)
        val dialog: AlertDialog = AlertDialog.Builder(context, StyleIds.alertDialogStyle)
            .setView(view)
            .setCancelable(true)
            .setOnDismissListener { dialog -> onDismissed(listener, dialog) }
            .create()

        view.findViewById<TextView>(ViewIds2.messageText)?.text = message

        view.findViewById<Button>(ViewIds2.okButton)?.apply {
            setText(android.R.string.ok)
            setOnClickListener { view -> onPositiveClicked(listener, dialog, view) }
        }

        view.findViewById<Button>(ViewIds2.cancelButton)?.apply {
            setText(android.R.string.cancel)
            setOnClickListener { view -> onNegativeClicked(listener, dialog, view) }
        }

        dialog.show()
        return dialog
    }

    private fun onDismissed(listener: Listener?, dialog: DialogInterface) {
        listener?.onDismiss()
    }

    /**
     * A click that tryClickDebounce reports as repeated is dropped, so a quick double tap cannot
     * report onPositive twice or dismiss twice.
     */
    private fun onPositiveClicked(listener: Listener?, dialog: AlertDialog, view: View) {
        if (view.tryClickDebounce()) return
        listener?.onPositive()
        dialog.dismiss()
    }

    private fun onNegativeClicked(listener: Listener?, dialog: AlertDialog, view: View) {
        if (view.tryClickDebounce()) return
        listener?.onNegative()
        dialog.dismiss()
    }

    /** Shows [message] with OK and Cancel (as [createDialog]). */
    fun showMessage(context: Context, message: String, listener: Listener?): Dialog =
        createDialog(context, message, listener)

    interface Listener {
        fun onDismiss()
        fun onNegative()
        fun onPositive()
    }
}
