package progress

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenvaro.template.editor.R
import java.io.File

/**
 * Shows the progress of converting the picked videos before the template editor opens:
 * "item i of n" with the file name and a bar. Cancel asks the listener to stop; the caller
 * dismisses the dialog once the conversion has stopped.
 */
class ConvertProgressDialog(private val activity: Activity, private val listener: OnCancelListener?) {

    fun interface OnCancelListener {
        fun onCancel()
    }

    private val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = 100
    }
    private val label = TextView(activity)

    private val dialog: AlertDialog = AlertDialog.Builder(activity)
        .setTitle(R.string.template_convert_title)
        .setView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (16 * activity.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(label)
            addView(progressBar)
        })
        .setCancelable(false)
        .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onCancel() }
        .create()

    val isShowing: Boolean get() = dialog.isShowing

    fun show() {
        if (!activity.isFinishing && !dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    /** progress is the current item's percentage (0-100); currentItem counts from 1. */
    fun updateProgress(progress: Int, currentItem: Int, totalItem: Int, path: String?) {
        progressBar.progress = progress.coerceIn(0, 100)
        val name = path?.let { File(it).name } ?: ""
        label.text = activity.getString(R.string.template_convert_progress, currentItem, totalItem, name)
    }
}
