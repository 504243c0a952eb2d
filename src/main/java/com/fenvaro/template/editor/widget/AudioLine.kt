/*
 * Draws one vertical bar whose length follows an amplitude, centered in a fixed height, and
 * recolors it when selected. Each setter stores the new state and invalidates the view, so onDraw
 * repaints with it.
 */
package com.fenvaro.template.editor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import resources.ColorIds
import resources.DimenIds

class AudioLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    /**
     * Bar length at amplitude 1; smaller amplitudes scale it linearly.
     */
    private val maxAmplitudeLength: Float =
        context.resources.getDimension(DimenIds.audioLineMaxLength)
    private var amplitude = 0.5f
    private val minLineLength: Float =
        context.resources.getDimension(DimenIds.audioLineMinLength)
    private val viewHeight: Float =
        context.resources.getDimension(DimenIds.audioLineHeight)
    private var lineTop = 0f
    private var lineBottom = 0f

    val paint: Paint

    init {
        paint = Paint()
        paint.strokeWidth = context.resources.getDimension(DimenIds.audioLineItemWidth)
        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(
            context,
            ColorIds.audioLineNormal
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Until setAmplitude is called, top and bottom are both 0, so the line has zero length.
        canvas.drawLine(0f, lineTop, 0f, lineBottom, paint)
    }

    fun setAmplitude(amplitude: Float) {
        this.amplitude = amplitude
        // Example: max length 40, min 4, height 60 and amplitude 0.5 give length 20, top 20,
        // bottom 40; amplitude 0.05 gives 2, raised to the minimum 4, so top 28 and bottom 32.
        var length = this.amplitude * this.maxAmplitudeLength
        if (length < minLineLength) {
            length = minLineLength
        }
        // Center the line vertically inside the view
        lineTop = (viewHeight - length) / 2
        lineBottom = lineTop + length
        invalidate()
    }

    /**
     * Only the shared paint's color changes; the stroke width and style set in init stay.
     */
    fun setSelect(isSelect: Boolean){
        if(isSelect){
            paint.color = ContextCompat.getColor(
                context,
                ColorIds.audioLineSelected
            )
        }else{
            paint.color = ContextCompat.getColor(
                context,
                ColorIds.audioLineNormal
            )
        }
        invalidate()
    }

}
