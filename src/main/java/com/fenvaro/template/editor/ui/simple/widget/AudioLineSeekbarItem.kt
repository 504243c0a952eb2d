/*
 * Fixed-size frame that holds one AudioLine centered in it and takes its size from the item width
 * and height dimensions. Amplitude and selection pass straight through to the line, and
 * setWidthRatio narrows the frame so it can show a partial bar.
 */
package com.fenvaro.template.editor.ui.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import resources.DimenRes

class AudioLineSeekbarItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val audioLine = AudioLine(context)

    private val itemWidth = context.resources.getDimension(DimenRes.audioLineItemWidth).toInt()
    private val itemHeight = context.resources.getDimension(DimenRes.audioLineItemHeight).toInt()

    init {
        layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)
        addView(audioLine, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })
    }

    fun setAmplitude(amplitude: Float) {
        audioLine.amplitude = amplitude
    }

    fun setSelect(isSelect: Boolean) {
        audioLine.setSelect(isSelect)
    }

    fun setWidthRatio(ratio: Float) {
        // Example: itemWidth 6 and ratio 0.33 give a width of 1 px after truncation, and the
        // height is unchanged.
        layoutParams = ViewGroup.LayoutParams((itemWidth * ratio).toInt(), itemHeight)
    }
}
