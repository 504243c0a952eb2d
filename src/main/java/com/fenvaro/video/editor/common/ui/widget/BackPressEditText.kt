package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field that reports the Back key pressed while the soft keyboard is up (which the
 * activity would otherwise never see) and its focus changes, to one listener.
 */
class BackPressEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnEditBackPressListener {
        fun onEditBackPressed()
        fun onEditFocusChanged()
    }

    private var listener: OnEditBackPressListener? = null

    fun setOnEditBackPressListener(listener: OnEditBackPressListener?) {
        this.listener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key release counts, so one press is reported once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.let {
                it.onEditBackPressed()
                return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        listener?.onEditFocusChanged()
    }
}
