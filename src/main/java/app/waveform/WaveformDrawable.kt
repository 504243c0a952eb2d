/*
 * Draws an audio waveform as evenly spaced rounded bars over a filled background. Bar heights are
 * fractions of the drawable's height; when none are supplied, 100 random values are generated with
 * the outermost kept low. draw fits as many bars as the width allows, centres them, and samples
 * the heights in proportion, so any bar count spans the whole list. Alpha and the colour filter
 * apply to the bars only.
 */
package app.waveform

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import kotlin.random.Random

class WaveformDrawable(
    val color: Int = Color.WHITE,
    val backgroundColor: Int = Color.BLACK,
    private val barWidth: Float = 5f,
    private val barGap: Float = 5f,
    private val cornerRadius: Float = 2f,
    heights: List<Float>? = null
) : Drawable() {

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = this@WaveformDrawable.color
        style = Paint.Style.FILL
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
        style = Paint.Style.FILL
    }

    /**
     * A null or empty list falls back to generated heights, and a value of 1 yields a bar 80% of
     * the bounds' height.
     */
    val heights = if (heights.isNullOrEmpty()) {
        generateHeights()
    } else {
        heights
    }

    public companion object {
        // Bars near both ends are kept low so the waveform fades out at the edges.
        private fun generateHeights() = mutableListOf<Float>().apply {
            for (i in 0..99) {
                // Indices 0–5 and 95–99 get heights in [0, 0.2) and the other 89 get heights in
                // [0, 1).
                if (i in 0 until 6 || i in 95 until 101) {
                    add(Random.nextFloat() * 0.2f)
                } else {
                    add(Random.nextFloat())
                }
            }
        }.toList()
    }

    public override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, backgroundPaint)
        val boundsFloat = bounds.width().toFloat()
        val left = bounds.left
        val bigGap = 30f
        // One barGap plus a 30px margin are reserved; a 200px width with the default sizes gives
        // (200-5-30)/10 = 16.5, truncated to 16 bars.
        val barCount = ((boundsFloat - barGap - bigGap) / (barWidth + barGap)).toInt()
        // Continuing that example, the leftover (165-160)/2 = 2.5, plus 5 and 15, puts the first
        // bar at left+22.5 and leaves 22.5 after the last bar.
        val startLeft = left.toFloat() + (boundsFloat - barGap - bigGap - barCount * (barWidth + barGap)) / 2 + barGap + 15
        var i = 0
        var x = startLeft
        while (i < barCount) {
            drawBar(canvas, bounds, x, heightAt(i, barCount))
            x += barWidth + barGap
            i++
        }
    }

    private fun drawBar(canvas: Canvas, rect: Rect, x: Float, height: Float) {
        // The bar uses 80% of its fraction of the height and is centred vertically in the bounds.
        val barHeight = (rect.height() * height) * 0.8f
        val top = rect.top + (rect.height() - barHeight) / 2
        val left = x
        val right = x + barWidth
        val bottom = top + barHeight
        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, barPaint)
    }

    /**
     * Maps bar positions proportionally onto the list: with 100 heights and 16 bars, bar 15 reads
     * index 1500/16 = 93; when barCount is 0, draw never calls this.
     */
    private fun heightAt(i: Int, totalBars: Int) = heights[i * heights.size / totalBars]

    @Suppress("DEPRECATION")
    public override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    public override fun setAlpha(alpha: Int) {
        // The background paint keeps its own alpha.
        barPaint.alpha = alpha
        invalidateSelf()
    }

    public override fun setColorFilter(colorFilter: ColorFilter?) {
        barPaint.colorFilter = colorFilter
        invalidateSelf()
    }
}
