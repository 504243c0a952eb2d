/*
 * Draws a fixed frame over an audio strip: a white rounded outline six item widths wide, gradient
 * shades beside it, and a vertical progress line inside it. One item width is one eighth of the
 * screen width. The canvas is shifted right by one item width, which matches the leading gap
 * SpacingDecoration adds. setProgress stores a fraction and precomputes its x position, which
 * onDraw and getProgressX then read.
 */
package editor.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.recyclerview.widget.RecyclerView
import resources.R
import androidx.core.content.ContextCompat

class ProgressDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Uses integer division; for example, a screen 1080 pixels wide gives 135.
     */
    private val itemWidth = context.resources.displayMetrics.widthPixels / 8
    private val strokeWidth = context.resources.getDimension(R.dimen.template_audio_item_extract_stroke_width)
    private val strokePaint: Paint
    private val leftPaint: Paint
    private val rightPaint: Paint
    private val linePaint: Paint
    private val startColor = ContextCompat.getColor(context, R.color.template_video_editor_item_shadow_start)
    private val endColor = ContextCompat.getColor(context, R.color.template_video_editor_item_shadow_end)

    private var progress: Float = 0f
    private var progressX: Float = 0f

    init {
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@ProgressDecoration.strokeWidth
            color = Color.WHITE
        }

        leftPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        rightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            strokeWidth = this@ProgressDecoration.strokeWidth
        }

        // The left gradient runs from x 0 back to -itemWidth in the translated canvas. The start
        // color therefore sits at the frame's left edge and fades to the end color outward.
        leftPaint.shader = LinearGradient(
            0f, 0f, -itemWidth.toFloat(), 0f,
            intArrayOf(startColor, endColor),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )

        // The right gradient mirrors the left one, running from six to seven item widths.
        rightPaint.shader = LinearGradient(
            itemWidth * 6f, 0f, itemWidth * 7f, 0f,
            intArrayOf(startColor, endColor),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        val saveCount = canvas.save()
        // After this shift, x 0 lies one item width from the view's left edge, so the frame covers
        // screen item widths 1 through 7.
        canvas.translate(itemWidth.toFloat(), 0f)
        // Insetting the top and bottom by half the stroke width keeps the whole stroke inside the
        // canvas height.
        canvas.drawRoundRect(
            0f, strokePaint.strokeWidth / 2,
            itemWidth * 6f, canvas.height - strokePaint.strokeWidth / 2,
            20f, 20f,
            strokePaint
        )
        canvas.drawRect(
            -strokeWidth,
            0f,
            -itemWidth.toFloat(),
            canvas.height.toFloat(),
            leftPaint
        )
        // The right shade starts one stroke width past the frame's right edge, so it does not
        // cover the outline, and ends at seven item widths.
        canvas.drawRect(
            itemWidth * 6f + strokeWidth,
            0f,
            itemWidth * 7f,
            canvas.height.toFloat(),
            rightPaint
        )
        // The line is hidden at 0, at 1 and beyond, and for negative values, so it never sits on
        // the frame's edges.
        if (progress > 0 && progress < 1.0f) {
            canvas.drawLine(progressX, 0f, progressX, canvas.height.toFloat(), linePaint)
        }
        canvas.restoreToCount(saveCount)
    }

    /**
     * The frame's width in the translated coordinates used by onDraw; for example, 810 for a
     * 135-pixel item width.
     */
    fun getRightEdge(): Int {
        return itemWidth * 6
    }

    fun getProgressX(): Float {
        return progressX
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        // Maps 0..1 across the frame width; for example, 0.5 with a 135-pixel item width gives
        // 405. Values are not clamped.
        this.progressX = itemWidth * 6f * progress
    }

}
