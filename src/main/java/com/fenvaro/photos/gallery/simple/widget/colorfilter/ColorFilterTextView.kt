/*
 * Text view that gives its text and all four compound drawables the same colour, picked from the
 * enabled, selected and pressed state. It reads the colours the same way as ColorFilterImageView.
 * Each state hook sets the text colour and tints the drawables through the private setColorFilter.
 * Drawables are tinted only when a state hook or init runs, so a drawable set later keeps its own
 * colours until the next state change.
 */
package com.fenvaro.photos.gallery.simple.widget.colorfilter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.photos.gallery.simple.StyleableIds
import app.gallery.ui.createTintFilter

@SuppressLint("CustomViewStyleable")
class ColorFilterTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {
    private var normalColor: Int = Color.WHITE
    private var selectedColor: Int = Color.WHITE
    private var disabledColor: Int = Color.WHITE
    private var pressedColor: Int = Color.WHITE

    init {
        // firstIndex gives normal, fourthIndex selected, secondIndex disabled and thirdIndex
        // pressed, each defaulting to white.
        val typedArray = context.obtainStyledAttributes(attributeSet, StyleableIds.attrsFirst)
        normalColor =
            typedArray.getColor(StyleableIds.firstIndex, normalColor)
        selectedColor =
            typedArray.getColor(StyleableIds.fourthIndex, selectedColor)
        disabledColor =
            typedArray.getColor(StyleableIds.secondIndex, disabledColor)
        pressedColor =
            typedArray.getColor(StyleableIds.thirdIndex, pressedColor)
        typedArray.recycle()
        setTextColor(normalColor)
        // Calls the private overload below, which takes a colour int and builds the filter from
        // it.
        setColorFilter(normalColor)
    }

    /**
     * getCompoundDrawables returns the left, top, right and bottom slots. Empty slots are skipped,
     * and the same filter object is shared by all the drawables present.
     */
    private fun setColorFilter(color: Int) {
        val createTintFilter = createTintFilter(color)
        if (getCompoundDrawables()[0] != null) {
            getCompoundDrawables()[0].setColorFilter(createTintFilter)
        }
        if (getCompoundDrawables()[1] != null) {
            getCompoundDrawables()[1].setColorFilter(createTintFilter)
        }
        if (getCompoundDrawables()[2] != null) {
            getCompoundDrawables()[2].setColorFilter(createTintFilter)
        }
        if (getCompoundDrawables()[3] != null) {
            getCompoundDrawables()[3].setColorFilter(createTintFilter)
        }
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // Unlike the image variant, a press on a disabled view shows the disabled colour.
        if (isEnabled && pressed) {
            setColorFilter(pressedColor)
            setTextColor(pressedColor)
        } else if (!isEnabled && pressed) {
            setColorFilter(disabledColor)
            setTextColor(disabledColor)
        } else if (pressed || !isSelected) {
            setColorFilter(normalColor)
            setTextColor(normalColor)
        } else {
            setColorFilter(selectedColor)
            setTextColor(selectedColor)
        }
    }

    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        // Disabled beats selected, and an enabled view that is not selected returns to normal.
        if (isEnabled && selected) {
            setColorFilter(selectedColor)
            setTextColor(selectedColor)
        } else if (!isEnabled) {
            setColorFilter(disabledColor)
            setTextColor(disabledColor)
        } else {
            setColorFilter(normalColor)
            setTextColor(normalColor)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Checks disabled first, then selected; the pressed state is not considered.
        if (!isEnabled) {
            setColorFilter(disabledColor)
            setTextColor(disabledColor)
        } else if (isSelected) {
            setColorFilter(selectedColor)
            setTextColor(selectedColor)
        } else {
            setColorFilter(normalColor)
            setTextColor(normalColor)
        }
    }

}
