/*
 * Shows a dialog with one text field and clear, confirm and cancel buttons, styled dark or light
 * from DeviceConfig. A text watcher keeps the clear and confirm buttons in step with whether the
 * field is empty. Callers set the title, hint, starting text and listener before show(). show()
 * focuses the field and then raises the keyboard, and confirming passes the text to the
 * InputCallback.
 */
package gallery.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import util.ColorResolver
import util.DeviceConfig
import app.ui.callback.InputCallback
import app.ui.callback.TextWatcherAdapter
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.StyleIds
import com.fenvaro.photos.gallery.simple.ViewIds

class InputDialog constructor(
    context: Context,
    themeResId: Int = 0
) : BaseDialog(context, themeResId), View.OnClickListener {

    private val titleView: TextView
    private val inputField: EditText
    private val clearButton: View
    private val confirmButton: View

    private var listener: InputCallback? = null

    init {
        val themeRes = if (DeviceConfig.getInstance(context).isDarkMode()) {
            StyleIds.inputDialogDark
        } else {
            StyleIds.inputDialogLight
        }
        val wrapper = ContextThemeWrapper(context, themeRes)
        // Cloning the inflater with the wrapped context makes the inflated views take their
        // attributes from the chosen style rather than the dialog's own theme.
        val view = layoutInflater.cloneInContext(wrapper).inflate(LayoutIds.dialogInput, null)
        titleView = view.findViewById(ViewIds.inputTitle)
        inputField = view.findViewById(ViewIds.inputEdit)
        confirmButton = view.findViewById(ViewIds.inputConfirm)
        confirmButton.setOnClickListener(this)
        setContentView(view)
        view.findViewById<View>(ViewIds.inputCancel).setOnClickListener { cancel() }

        clearButton = view.findViewById(ViewIds.inputClear)
        clearButton.setOnClickListener(this)
        inputField.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence changes nothing; non-empty text shows the clear button and
                // enables confirm, and going back to empty hides and disables them again.
                s?.let {
                    if (it.isNotEmpty()) {
                        clearButton.isVisible = true
                        confirmButton.isEnabled = true
                    } else {
                        clearButton.isVisible = false
                        confirmButton.isEnabled = false
                    }
                }
            }
        })
    }

    private fun showKeyboard() {
        ColorResolver.showSoftInput(context, inputField)
    }

    override fun onClick(v: View?) {
        // Only a null v makes this return, because id itself is a plain Int.
        v?.id ?: return
        when (v.id) {
            ViewIds.inputClear -> {
                inputField.setText("")
            }

            ViewIds.inputConfirm -> {
                // The dialog is cancelled first, so it closes even when isValid rejects the text
                // and onConfirm is never called.
                cancel()
                listener?.apply {
                    val newString = inputField.text?.toString() ?: return
                    if (isValid(newString)) {
                        onConfirm(newString)
                    }
                }
            }

            else -> Unit
        }
    }

    override fun setTitle(titleId: Int) {
        titleView.setText(titleId)
    }

    fun setHintResource(hintResId: Int) {
        inputField.setHint(hintResId)
    }

    fun setListener(listener: InputCallback?) {
        this.listener = listener
    }

    fun setInputText(text: String) {
        // setText fires the watcher, which enables confirm for non-empty text; the next lines
        // override that, so preset text keeps confirm disabled until the user edits it.
        inputField.setText(text)
        inputField.setSelection(text.length)
        clearButton.isVisible = true
        confirmButton.isEnabled = false
    }

    override fun show() {
        super.show()
        inputField.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
        // The keyboard request runs 300 ms later, after show() has returned and the field has
        // asked for focus.
        inputField.postDelayed({
            showKeyboard()
        }, 300)
    }
}
