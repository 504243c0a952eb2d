/*
 * Wraps one MusicAudioLine in a frame sized from the line dimensions, centres the line vertically
 * and forwards amplitude and selection to it. setWidthRatio narrows only the frame's width.
 */
package com.fenvaro.music.selector.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import res.Dimens

class MusicAudioLineSeekbarItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(
    context,
    attrs
) {

    private val line = MusicAudioLine(context)
    private val itemWidth = context.resources.getDimension(Dimens.audioLineWidth).toInt()
    private val itemHeight = context.resources.getDimension(Dimens.audioLineHeight).toInt()

    fun setAmplitude(amplitude: Float) {
        line.setAmplitude(amplitude)
    }

    fun setSelect(isSelect: Boolean) {
        line.setSelect(isSelect)
    }

    init {
        // Size is fixed in init so the frame has its dimension-based size when a parent adds it.
        layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER
        addView(line, params)
    }

    fun setWidthRatio(ratio: Float) {
        // The scaled width truncates toward zero; for example, itemWidth 9 with ratio 0.5 gives
        // 4px.
        layoutParams = ViewGroup.LayoutParams((itemWidth * ratio).toInt(), itemHeight)
    }
}
