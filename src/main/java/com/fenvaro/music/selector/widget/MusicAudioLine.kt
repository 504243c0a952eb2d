/*
 * Draws one vertical bar whose height follows an amplitude, centred inside a fixed full height and
 * painted white, or in the selected colour when selected. setAmplitude computes the bar's top and
 * bottom edges and redraws. setSelect swaps the paint colour and redraws. onDraw only paints the
 * stored rectangle, so nothing shows until setAmplitude has run once.
 */
package com.fenvaro.music.selector.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import compat.ColorUtils
import res.Colors
import res.Dimens

class MusicAudioLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val maxHeight = context.resources.getDimension(Dimens.audioLineMaxHeight)
    private val minHeight = context.resources.getDimension(Dimens.audioLineMinHeight)
    private val fullHeight = context.resources.getDimension(Dimens.audioLineHeight)
    private val paint = Paint().apply {
        strokeWidth = context.resources.getDimension(Dimens.audioLineWidth)
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.ROUND
        color = ColorUtils.getColor(context, android.R.color.white)
    }
    private var top = 0f
    private var bottom = 0f
    /**
     * Stored as given and not read again in this class; only top and bottom affect drawing.
     */
    private var amplitude: Float = 0.5f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bar spans x from 0 to half the stroke width, with 2px corner radii; top and bottom
        // both start at 0.
        canvas.drawRoundRect(
            0f,
            top,
            paint.strokeWidth / 2,
            bottom,
            2f,
            2f,
            paint,
        )
    }

    /**
     * Height is amplitude times maxHeight, raised to minHeight if smaller, then centred in
     * fullHeight. For example, amplitude 0.5 with maxHeight 40 and fullHeight 48 gives h 20, top
     * 14 and bottom 34.
     */
    fun setAmplitude(amplitude: Float) {
        this.amplitude = amplitude
        var h = amplitude * maxHeight
        if (h < minHeight) {
            h = minHeight
        }
        top = (fullHeight - h) / 2
        bottom = top + h
        invalidate()
    }

    fun setSelect(isSelect: Boolean) {
        if (isSelect) {
            paint.color = ColorUtils.getColor(context, Colors.audioLineSelected)
        } else {
            paint.color = ColorUtils.getColor(context, android.R.color.white)
        }
        invalidate()
    }

}
