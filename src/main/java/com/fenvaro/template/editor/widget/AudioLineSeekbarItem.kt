/*
 * Wraps one AudioLine in a fixed-size frame that a list can size per item, and forwards amplitude
 * and selection to it.
 */
package com.fenvaro.template.editor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import resources.DimenIds

class AudioLineSeekbarItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    FrameLayout(context, attrs) {

    val audioLine: AudioLine = AudioLine(context)
    private val itemWidth = context.resources.getDimension(DimenIds.audioLineItemWidth).toInt()
    private val itemHeight = context.resources.getDimension(DimenIds.audioLineHeight).toInt()

    init {
        layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)
        // -1 and -2 mean match-parent width and wrap-content height, centered in the frame.
        val params = LayoutParams(-1, -2)
        params.gravity = Gravity.CENTER
        addView(audioLine, params)
    }

    fun setAmplitude(amplitude: Float) {
        audioLine.setAmplitude(amplitude)
    }

    fun setSelect(isSelect: Boolean){
        audioLine.setSelect(isSelect)
    }

    /**
     * Replaces the frame's layout params; with itemWidth 4, ratio 0.5 gives width 2, and the
     * height stays itemHeight.
     */
    fun setWidthRatio(estimateWidthRatio: Float) {
        layoutParams = ViewGroup.LayoutParams((itemWidth * estimateWidthRatio).toInt(), itemHeight)
    }

}
