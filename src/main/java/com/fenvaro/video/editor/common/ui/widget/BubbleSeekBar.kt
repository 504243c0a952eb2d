package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar with a text bubble over its thumb (written: the first commit names it in
 * BubbleSeekBinding; the image duration panel shows the chosen length in it). The bubble shows
 * [bubbleText] while it is shown; showBubble/hideBubble switch it after delayMs.
 */
class BubbleSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    var bubbleText: String = ""
        private set

    var isBubbleShown: Boolean = true
        private set

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setBubbleText(text: String) {
        bubbleText = text
        invalidate()
    }

    fun showBubble(animate: Boolean, delayMs: Int) = setBubbleShown(true, animate, delayMs)

    fun hideBubble(animate: Boolean, delayMs: Int) = setBubbleShown(false, animate, delayMs)

    private fun setBubbleShown(shown: Boolean, @Suppress("UNUSED_PARAMETER") animate: Boolean, delayMs: Int) {
        val apply = Runnable {
            isBubbleShown = shown
            invalidate()
        }
        if (delayMs > 0) postDelayed(apply, delayMs.toLong()) else apply.run()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isBubbleShown || bubbleText.isEmpty()) return
        val thumbX = thumb?.bounds?.centerX()?.plus(paddingLeft)?.toFloat() ?: (width / 2f)
        canvas.drawText(bubbleText, thumbX, textPaint.textSize, textPaint)
    }
}
