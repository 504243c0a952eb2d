package dialogs

import android.content.Context
import dialog.LoadingDialog

/**
 * The single photo picker's progress while the picked item is prepared; the same dialog as the
 * resource picker's [LoadingDialog], titled with the item.
 */
class ResDialog(context: Context, private val cancelListener: CancelListener?) {

    interface CancelListener {
        fun onCancel()
    }

    private val dialog = LoadingDialog(context, object : LoadingDialog.OnCancelListener {
        override fun onCancel() {
            cancelListener?.onCancel()
        }
    })

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun update(progress: Int, current: Int, total: Int, title: String?) =
        dialog.updateProgress(progress, current, total, title)
}
