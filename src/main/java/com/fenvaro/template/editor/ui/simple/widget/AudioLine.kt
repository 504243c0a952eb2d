/*
 * Draws one vertical waveform bar whose height follows an amplitude, clamped between minLength and
 * maxLength and ending at totalLength, in either a normal or a selected color. Setting amplitude
 * recomputes the bar's endpoints and redraws, while setSelect only swaps the paint color.
 */
package com.fenvaro.template.editor.ui.simple.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import resources.ColorRes
import resources.DimenRes

class AudioLine @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val maxLength = context.resources.getDimension(DimenRes.audioLineMaxHeight)
    private val minLength = context.resources.getDimension(DimenRes.audioLineMinHeight)
    /**
     * totalLength is the baseline y where every bar ends, so bars grow upward from it.
     */
    private val totalLength = context.resources.getDimension(DimenRes.audioLineItemHeight)

    private var startY = 0f
    private var endY = 0f

    private val paint = Paint().apply {
        strokeWidth = context.resources.getDimension(DimenRes.audioLineItemWidth)
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, ColorRes.audioLineNormal)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(0f, startY, 0f, endY, paint)
    }

    fun setSelect(isSelect: Boolean) {
        if (isSelect) {
            paint.color = ContextCompat.getColor(context, ColorRes.audioLineSelected)
        } else {
            paint.color = ContextCompat.getColor(context, ColorRes.audioLineNormal)
        }
        invalidate()
    }

    /**
     * The 0.5f initializer writes the backing field without running the setter, so startY and endY
     * stay 0 and no bar shows until amplitude is assigned.
     */
    var amplitude: Float = 0.5f
        set(value) {
            field = value
            // Example: maxLength 40, minLength 4, totalLength 50 and amplitude 0.05 give 2, which
            // is clamped to 4, so startY is 46 and endY is 50.
            var length = maxLength * field
            minLength.let {
                if (length < it) {
                    length = it
                }
            }
            startY = totalLength - length
            endY = startY + length
            invalidate()
        }
}
