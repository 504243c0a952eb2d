/*
 * Image view that tints its image with one of four colours read from XML attributes, chosen from
 * the view's enabled, selected and pressed state. Each state hook rebuilds the filter with
 * ViewAnimUtils.createTintFilter. The three overrides do not choose colours in the same order, so
 * the shown colour depends on which state changed last.
 */
package com.fenvaro.photos.gallery.simple.widget.colorfilter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.fenvaro.photos.gallery.simple.StyleableIds
import app.gallery.ui.ViewAnimUtils

@SuppressLint("CustomViewStyleable")
class ColorFilterImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(
    context,
    attributeSet,
    defStyleAttr
) {

    private var normalColor: Int = Color.WHITE
    private var selectedColor: Int = Color.WHITE
    private var disabledColor: Int = Color.WHITE
    private var pressedColor: Int = Color.WHITE

    init {
        // firstIndex gives normal, fourthIndex selected, secondIndex disabled and thirdIndex
        // pressed. Any attribute that is missing keeps white.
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
        // Starts with the normal colour whatever the initial enabled or selected state is.
        colorFilter = ViewAnimUtils.createTintFilter(normalColor)
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // Pressed and enabled gives the pressed colour, and released while selected gives the
        // selected colour. Anything else, including a press while disabled, falls back to normal;
        // the disabled colour is never chosen here.
        setColorFilter(
            if (isEnabled && pressed)
                ViewAnimUtils.createTintFilter(pressedColor)
            else if (!pressed && isSelected)
                ViewAnimUtils.createTintFilter(selectedColor)
            else
                ViewAnimUtils.createTintFilter(normalColor)
        )
    }

    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        // A disabled view shows the disabled colour even when it is selected.
        setColorFilter(
            if (isEnabled && selected)
                ViewAnimUtils.createTintFilter(selectedColor)
            else if (!isEnabled)
                ViewAnimUtils.createTintFilter(disabledColor)
            else
                ViewAnimUtils.createTintFilter(normalColor)
        )
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The disabled colour wins over the selected one, and the pressed state is not considered.
        setColorFilter(
            if (!isEnabled)
                ViewAnimUtils.createTintFilter(disabledColor)
            else if (isSelected)
                ViewAnimUtils.createTintFilter(selectedColor)
            else
                ViewAnimUtils.createTintFilter(normalColor)
        )
    }

}
