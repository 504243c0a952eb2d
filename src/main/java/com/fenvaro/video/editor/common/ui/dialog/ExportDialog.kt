/*
 * Collects a number in a dialog and hands it to onValueConfirmed as a Float. onCreate builds the
 * content through createContentView, which fills the lateinit binding, so onClick and showKeyboard
 * only work after onCreate has run. A text watcher keeps the secondary button disabled while the
 * field is empty. Clicks pass a throttle before the cancel or confirm ids are handled, and both of
 * those ids close the dialog.
 */
package com.fenvaro.video.editor.common.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.covideoeditor.common.util.utils.NumberInputFilter
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.EditorUiIds
import app.ui.binding2.TextInputPanelBinding
import androidx.appcompat.app.AppCompatDialog
import app.util.throttleClick

/** 导出弹出框 */
class ExportDialog(context: Context, private val onValueConfirmed: ((Float) -> Unit)?) :
    AppCompatDialog(context),
    View.OnClickListener {

    private lateinit var binding: TextInputPanelBinding

    private fun createContentView(): ConstraintLayout {
        binding = TextInputPanelBinding
            .inflate(LayoutInflater.from(context), null, false)
        // Focus and keyboard are requested 150 ms later on the view's message queue, after
        // setContentView has attached the panel, rather than inside onCreate.
        binding.editText.postDelayed({
            binding.editText.requestFocus()
            showKeyboard()
        }, 150L)
        binding.editText.filters = arrayOf<InputFilter>(NumberInputFilter(3, 1))

        binding.editText.addTextChangedListener(InputTextWatcher(binding))
        // Starts disabled because the field starts empty; InputTextWatcher re-enables it on the
        // first typed character.
        binding.secondaryButton.isEnabled = false
        binding.secondaryButton.setOnClickListener(this)
        binding.primaryButton.setOnClickListener(this)
        return binding.root
    }

    private fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.editText, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onClick(v: View) {
        // A click that throttleClick flags is dropped entirely, so neither cancel nor confirm
        // runs.
        if (v.throttleClick()) return
        when (v.id) {
            EditorUiIds.cancel -> {
                this.dismiss()
            }
            EditorUiIds.confirm -> {
                try {
                    // Empty text sends nothing. Text that toFloat rejects, e.g. ".", throws
                    // NumberFormatException, which is swallowed so the dialog still closes without
                    // a callback.
                    binding.editText.text?.toString()?.let { value ->
                        if (!TextUtils.isEmpty(value)) {
                            val floatValue = value.toFloat()
                            onValueConfirmed?.invoke(floatValue)
                        }
                    }
                } catch (_: NumberFormatException) {
                }
                this.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.debug("ExportDialog", "onCreate")
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(
            createContentView(),
            ViewGroup.LayoutParams(
                context.resources.getDimensionPixelSize(DimenRes.dialogWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // The content view is sized from DimenRes.dialogWidth, while the window itself wraps that
        // content in both directions.
        window?.attributes?.let { layoutParams ->
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = layoutParams
        }
        setOnCancelListener { this.dismiss() }
    }

    /** 输入内容非空时启用按钮 */
    internal class InputTextWatcher(private val binding: TextInputPanelBinding) : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Runs on every edit, so deleting the last character disables the button again.
            binding.secondaryButton.isEnabled = !TextUtils.isEmpty(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }

    companion object {}

}
