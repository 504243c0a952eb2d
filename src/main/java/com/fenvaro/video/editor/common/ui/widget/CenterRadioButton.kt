package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * A radio button whose button drawable is drawn in the middle of the view instead of at its
 * start (the filter panel's round choice buttons); text, if any, is drawn as usual.
 */
class CenterRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    private var centerDrawable: Drawable? = null

    override fun setButtonDrawable(drawable: Drawable?) {
        // The framework would draw it at the start; it is kept here and drawn centred instead.
        centerDrawable = drawable
        super.setButtonDrawable(null)
        refreshDrawableState()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        centerDrawable?.let { if (it.isStateful && it.setState(drawableState)) invalidate() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val d = centerDrawable ?: return
        val w = d.intrinsicWidth.takeIf { it > 0 } ?: width
        val h = d.intrinsicHeight.takeIf { it > 0 } ?: height
        val left = (width - w) / 2
        val top = (height - h) / 2
        d.setBounds(left, top, left + w, top + h)
        d.draw(canvas)
    }
}
