package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The crop frame over the editor's preview (written for the crop panel; the first commit names it
 * but does not hold it). The video (setVideoSize) is fitted into the view; the crop rectangle is kept
 * as fractions of the video frame (0..1 on each side). Dragging a corner resizes the rectangle (at
 * the fixed ratio when one is set), dragging inside moves it. The outside is dimmed.
 */
class VideoCropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var videoWidth = 0
    private var videoHeight = 0

    /** The crop in fractions of the frame. */
    private val crop = RectF(0f, 0f, 1f, 1f)

    private var fixRatio = false
    private var ratioW = 0
    private var ratioH = 0

    private val dimPaint = Paint().apply { color = 0x99000000.toInt() }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
    }

    /** The smallest side of the crop, as a fraction of the frame. */
    private val minSide = 0.1f

    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        if (fixRatio) applyRatio()
        invalidate()
    }

    /** Starts from an earlier crop (fractions of the frame); an empty one is the whole frame. */
    fun setCrop(rect: RectF) {
        if (rect.width() <= 0f || rect.height() <= 0f) crop.set(0f, 0f, 1f, 1f)
        else crop.set(
            rect.left.coerceIn(0f, 1f), rect.top.coerceIn(0f, 1f),
            rect.right.coerceIn(0f, 1f), rect.bottom.coerceIn(0f, 1f)
        )
        invalidate()
    }

    /** The crop as fractions of the frame. */
    fun getCropRect(): RectF = RectF(crop)

    /** Free crop (false) keeps the rectangle as it is and lets each side move on its own. */
    fun setFixRatio(fix: Boolean) {
        fixRatio = fix
        if (!fix) {
            ratioW = 0
            ratioH = 0
        }
    }

    /**
     * Fixes the crop's shape to w:h of the picture. apply: the rectangle takes the shape at once, the
     * largest one of that shape centred on the current crop inside the frame.
     */
    fun setRatio(w: Int, h: Int, apply: Boolean) {
        if (w <= 0 || h <= 0) {
            setFixRatio(false)
            return
        }
        fixRatio = true
        ratioW = w
        ratioH = h
        if (apply) applyRatio()
        invalidate()
    }

    /** The ratio in fractions of the frame (width fraction per height fraction). */
    private fun fractionRatio(): Float {
        if (videoWidth <= 0 || videoHeight <= 0 || ratioW <= 0 || ratioH <= 0) return 1f
        return (ratioW.toFloat() / ratioH) * videoHeight / videoWidth
    }

    private fun applyRatio() {
        val r = fractionRatio()
        // The largest w x h with w / h = r inside the frame.
        var w = 1f
        var h = w / r
        if (h > 1f) {
            h = 1f
            w = r
        }
        val cx = crop.centerX().coerceIn(w / 2, 1f - w / 2)
        val cy = crop.centerY().coerceIn(h / 2, 1f - h / 2)
        crop.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2)
    }

    /** Where the video frame lies in the view. */
    private fun frameRect(): RectF {
        val vw = width.toFloat()
        val vh = height.toFloat()
        if (videoWidth <= 0 || videoHeight <= 0 || vw <= 0 || vh <= 0) return RectF(0f, 0f, vw, vh)
        val scale = min(vw / videoWidth, vh / videoHeight)
        val fw = videoWidth * scale
        val fh = videoHeight * scale
        return RectF((vw - fw) / 2, (vh - fh) / 2, (vw + fw) / 2, (vh + fh) / 2)
    }

    private fun cropInView(frame: RectF) = RectF(
        frame.left + crop.left * frame.width(), frame.top + crop.top * frame.height(),
        frame.left + crop.right * frame.width(), frame.top + crop.bottom * frame.height()
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = frameRect()
        val c = cropInView(frame)
        canvas.drawRect(frame.left, frame.top, frame.right, c.top, dimPaint)
        canvas.drawRect(frame.left, c.bottom, frame.right, frame.bottom, dimPaint)
        canvas.drawRect(frame.left, c.top, c.left, c.bottom, dimPaint)
        canvas.drawRect(c.right, c.top, frame.right, c.bottom, dimPaint)
        canvas.drawRect(c, framePaint)
    }

    // 0 none, 1..4 corners (left-top, right-top, right-bottom, left-bottom), 5 move
    private var dragMode = 0
    private var lastX = 0f
    private var lastY = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val frame = frameRect()
        if (frame.width() <= 0f || frame.height() <= 0f) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val c = cropInView(frame)
                val slop = 24f * resources.displayMetrics.density
                val corners = listOf(c.left to c.top, c.right to c.top, c.right to c.bottom, c.left to c.bottom)
                val hit = corners.indexOfFirst { (x, y) -> abs(event.x - x) < slop && abs(event.y - y) < slop }
                dragMode = when {
                    hit >= 0 -> hit + 1
                    c.contains(event.x, event.y) -> 5
                    else -> 0
                }
                lastX = event.x
                lastY = event.y
                if (dragMode != 0) parent?.requestDisallowInterceptTouchEvent(true)
                return dragMode != 0
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = (event.x - lastX) / frame.width()
                val dy = (event.y - lastY) / frame.height()
                lastX = event.x
                lastY = event.y
                if (dragMode == 5) move(dx, dy) else if (dragMode != 0) resize(dragMode, dx, dy)
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragMode = 0
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun move(dx: Float, dy: Float) {
        val ox = dx.coerceIn(-crop.left, 1f - crop.right)
        val oy = dy.coerceIn(-crop.top, 1f - crop.bottom)
        crop.offset(ox, oy)
    }

    private fun resize(corner: Int, dx: Float, dy: Float) {
        val r = RectF(crop)
        when (corner) {
            1 -> { r.left += dx; r.top += dy }
            2 -> { r.right += dx; r.top += dy }
            3 -> { r.right += dx; r.bottom += dy }
            4 -> { r.left += dx; r.bottom += dy }
        }
        r.left = r.left.coerceIn(0f, crop.right - minSide)
        r.right = r.right.coerceIn(crop.left + minSide, 1f)
        r.top = r.top.coerceIn(0f, crop.bottom - minSide)
        r.bottom = r.bottom.coerceIn(crop.top + minSide, 1f)
        if (fixRatio && ratioW > 0 && ratioH > 0) {
            // The height follows the width at the fixed shape, anchored at the opposite corner.
            val ratio = fractionRatio()
            var w = r.width()
            var h = w / ratio
            val maxH = if (corner == 1 || corner == 2) crop.bottom else 1f - crop.top
            if (h > maxH) {
                h = maxH
                w = h * ratio
            }
            when (corner) {
                1 -> r.set(crop.right - w, crop.bottom - h, crop.right, crop.bottom)
                2 -> r.set(crop.left, crop.bottom - h, crop.left + w, crop.bottom)
                3 -> r.set(crop.left, crop.top, crop.left + w, crop.top + h)
                4 -> r.set(crop.right - w, crop.top, crop.right, crop.top + h)
            }
            if (r.left < 0f || r.right > 1f || r.width() < minSide * max(1f, ratio) * 0.5f) return
        }
        crop.set(r)
    }
}
