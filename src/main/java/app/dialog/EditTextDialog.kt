package app.dialog

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.fenvaro.audiotool.commonlib.utils.TitleValidator
import com.fenvaro.videotoolui.R
import java.io.File

/**
 * Asks for a new name of a media item (the tools' media lists). With [checkExists], a name whose
 * file "[fileDir]/name.[postfix]" is already there is refused, as is a name that cannot be a file
 * name; the dialog then stays open.
 */
class EditTextDialog @JvmOverloads constructor(
    private val title: String,
    private val context: Context,
    private val callback: Callback?,
    private val maxLength: Int = -1,
    private val fileDir: String? = null,
    private val postfix: String? = null,
    private val checkExists: Boolean = false
) {
    interface Callback {
        fun onConfirm(title: String)
        fun onCancel()
    }

    /** The media list's name for [Callback]. */
    interface CallBack : Callback

    fun show(): AlertDialog {
        val input = EditText(context).apply {
            setText(title)
            setSelection(text.length)
            isSingleLine = true
            if (maxLength > 0) filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.tools_rename_title)
            .setView(input)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback?.onCancel() }
            .setOnCancelListener { callback?.onCancel() }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = input.text.toString().trim()
                when {
                    !TitleValidator.isValid(name) ->
                        Toast.makeText(context, R.string.tools_invalid_title, Toast.LENGTH_SHORT).show()
                    checkExists && name != title && fileDir != null && File(fileDir, "$name.$postfix").exists() ->
                        Toast.makeText(context, R.string.tools_name_exists, Toast.LENGTH_SHORT).show()
                    else -> {
                        dialog.dismiss()
                        callback?.onConfirm(name)
                    }
                }
            }
        }
        dialog.show()
        return dialog
    }
}
