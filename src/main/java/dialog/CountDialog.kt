package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.fenvaro.template.editor.R

/**
 * Tells the user how many clips the template takes before adding clips (isAdd) or deleting the
 * selected one; the callback runs only on confirm.
 */
class CountDialog(private val context: Context, private val callback: Callback) {

    fun interface Callback {
        fun onConfirm()
    }

    fun show(count: String, isAdd: Boolean): AlertDialog {
        val message = if (isAdd) {
            context.getString(R.string.template_count_add, count)
        } else {
            context.getString(R.string.template_count_delete, count)
        }
        val dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { d, _ ->
                d.dismiss()
                callback.onConfirm()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.show()
        return dialog
    }
}
