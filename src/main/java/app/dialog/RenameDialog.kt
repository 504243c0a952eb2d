/*
 * Shows a name-editing dialog prefilled with a media item's title, plus an output-format spinner,
 * and hands the cleaned name to a Listener on confirm. Every edit passes through afterTextChanged,
 * which strips forbidden characters and leading spaces, keeps currentName as the trimmed result
 * and toggles the clear and OK buttons. The spinner reads and writes the output format directly on
 * the view model, so a new choice is kept whether or not the name is confirmed. Views are looked
 * up in onCreate, so the view fields stay null until it runs.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatSpinner
import app.adapter.FormatSpinnerAdapter
import options.SpinnerOptions
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.audiotool.commonlib.utils.TitleValidator
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolui.ColorRes
import com.fenvaro.videotoolui.LayoutIds2
import com.fenvaro.videotoolui.StringRes
import com.fenvaro.videotoolui.StyleIds
import com.fenvaro.videotoolui.ViewIds2
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import ui.helpers.tryClickDebounce

class RenameDialog(
    val baseViewModel: VideoToolViewModel,
    mediaItem: MediaItem2?,
    context: Context,
    private val listener: Listener?
) : AppCompatDialog(context, StyleIds.dialogStyle),
    TextWatcher {

    /**
     * Holds the trimmed name that the OK button submits. It starts as the item's title, or empty
     * when no item is given, which leaves OK disabled.
     */
    private var currentName: String = mediaItem?.title ?: ""
    private var clearButton: View? = null
    private var okButton: View? = null
    private var editText: EditText? = null
    private var inputContainer: View? = null

    interface Listener {
        fun onCancel()
        fun onConfirm(name: String)
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Logger.log("EditTextDialog", "onCreate")

        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(LayoutIds2.dialogEditName)

        window?.let { dialogWindow ->
            with(dialogWindow.attributes) {
                this.width = -1
                this.height = -2
                dialogWindow.attributes = this
            }
            dialogWindow.setSoftInputMode(16)
        }

        inputContainer = findViewById(ViewIds2.inputContainer)

        // The initial title is appended before the watcher is attached, so it is not filtered or
        // trimmed on entry.
        editText = findViewById<EditText>(ViewIds2.nameInput)?.also { input ->
            input.text.append(currentName)
            input.addTextChangedListener(this)
        }

        clearButton = findViewById<View>(ViewIds2.clearButton)?.also {
            it.setOnClickListener { view -> clearText(view) }
        }

        findViewById<AppCompatSpinner>(ViewIds2.formatSpinner)?.apply {
            val spinnerAdapter = FormatSpinnerAdapter(
                this@RenameDialog.getContext(),
                LayoutIds2.formatSpinnerItem,
                SpinnerOptions.getOutputFormats(),
                { position, view -> highlightItem(position, view) }
            )
            spinnerAdapter.setDropDownViewResource(LayoutIds2.formatDropdownItem)
            adapter = spinnerAdapter
            // The stored format starts selected, so the spinner's first selection report keeps it.
            setSelection(SpinnerOptions.getOutputFormats().indexOf(baseViewModel.getOutPutFormatByAction()))
        }?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                selectedIndex: Int,
                id: Long
            ) {
                // The selected index maps back into the same getOutputFormats list that fed the
                // adapter.
                baseViewModel.setOutputFormat(SpinnerOptions.getOutputFormats()[selectedIndex])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        setOnCancelListener { dialog -> handleCancel(dialog) }

        okButton = findViewById<Button>(ViewIds2.okButton)?.also { confirmButton ->
            confirmButton.setText(android.R.string.ok)
            confirmButton.isEnabled = currentName.isNotEmpty()
            confirmButton.setOnClickListener { view -> onConfirmClicked(confirmButton, view) }
        }

        findViewById<Button>(ViewIds2.cancelButton)?.apply {
            setText(android.R.string.cancel)
            setOnClickListener { view -> onCancelClicked(view) }
        }
    }

    public override fun onStart() {
        super.onStart()
        editText?.requestFocus()
    }

    /**
     * While the input has focus, a back press or outside touch only drops focus and hides the
     * keyboard. A second one then really cancels and reaches handleCancel. Because onStart focuses
     * the input, closing usually takes two steps.
     */
    override fun cancel() {
        if (editText?.isFocused == true) {
            editText?.clearFocus()
            hideKeyboard()
        } else {
            super.cancel()
        }
    }

    override fun afterTextChanged(editable: Editable) {
        Logger.log("EditTextDialog", "afterTextChanged")

        val originalText = editable.toString()
        // The character class removes each of \ / : * ? " < > |, so for example "a:b?" becomes
        // "ab" and the toast appears.
        val filteredText = originalText.removeChars("[\\/:*?\"<>|]")
        val containsIllegalChars = filteredText != originalText

        if (containsIllegalChars) {
            Toast.makeText(getContext(), "unsupported char!", Toast.LENGTH_SHORT).show()
        }

        // The watcher is detached while the text is replaced, because replace would otherwise call
        // afterTextChanged again from inside itself.
        editText?.removeTextChangedListener(this)

        // Leading spaces are dropped on every edit; a trailing one stays so a next word can follow,
        // and the name keeps no edge spaces (" ab " is named "ab").
        val formattedText = filteredText.trimStart()
        editable.replace(0, editable.length, formattedText)

        editText?.addTextChangedListener(this)
        // Worked case: typing "  x/y " gives filtered "  xy ", shown text "xy " and currentName
        // "xy".
        currentName = formattedText.trim()

        // Both follow the shown text, so input of only spaces is cleared to empty and disables OK.
        clearButton?.visibility = if (formattedText.isEmpty()) 4 else 0
        okButton?.isEnabled = formattedText.isNotEmpty()
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private fun String.removeChars(pattern: String): String {
        val regex = Regex(pattern)
        return this.replace(regex, "")
    }

    private fun hideKeyboard() {
        val ctx = getContext()
        editText?.let { input ->
            val im = ctx.getSystemService("input_method") as InputMethodManager
            im.hideSoftInputFromWindow(input.windowToken, 0)
        }
    }

    private fun clearText(clickedView: View) {
        if (clickedView.tryClickDebounce()) return
        // Setting null empties the field and runs afterTextChanged, which also disables OK and
        // sets currentName to empty.
        editText?.setText(null as Editable?)
        clickedView.visibility = 4
    }

    /**
     * Colours the spinner row whose index matches the view model's current format. Because
     * onItemSelected stores each pick, the highlight follows the latest choice.
     */
    private fun highlightItem(selectedIndex: Int, item: View) {
        val selectedFormat = baseViewModel.getOutPutFormatByAction()
        val selectedIdx = SpinnerOptions.getOutputFormats().indexOf(selectedFormat)
        val textView = item as TextView
        val color = androidx.core.content.ContextCompat.getColor(
            textView.getContext(),
            if (selectedIdx == selectedIndex) ColorRes.selectedText else ColorRes.normalText
        )
        textView.setTextColor(color)
    }

    private fun handleCancel(dialog: DialogInterface) {
        listener?.onCancel()
    }

    private fun onConfirmClicked(confirmButton: Button, clickedView: View) {
        if (clickedView.tryClickDebounce()) return
        // An invalid name only shows a toast and leaves the dialog open for editing; the listener
        // is not called.
        if (!TitleValidator.isValid(currentName)) {
            Toast.makeText(confirmButton.getContext(), StringRes.invalidFileName, Toast.LENGTH_SHORT).show()
            return
        }
        listener?.onConfirm(currentName)
        dismiss()
    }

    private fun onCancelClicked(clickedView: View) {
        if (clickedView.tryClickDebounce()) return
        // dismiss does not fire the cancel listener, so onCancel is reported once here and not
        // again through handleCancel.
        listener?.onCancel()
        dismiss()
    }

    companion object
}
