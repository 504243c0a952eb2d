package sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import sticker.editor.ElementEditorCallback

/**
 * A transformable element with a selection frame (written for the sticker editor; the base of the
 * text, sticker, live-sticker and picture-in-picture elements). The transform's position is the
 * element's center; a touch lands on it when it falls inside its content through the display
 * transform.
 */
abstract class StickerBase(protected val callback: ElementEditorCallback?) : TransformableSticker(callback) {

    private val inverse = Matrix()
    private val point = FloatArray(2)
    private val frame = RectF()
    private var highlightX = 1f
    private var highlightY = 1f

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = 0xFFFFFFFF.toInt()
    }

    override fun setCenter(x: Float, y: Float) {
        transform.positionX = x
        transform.positionY = y
    }

    override fun onMoved() {}

    override fun contains(x: Float, y: Float): Boolean {
        if (!isTouchable || !displayMatrix.invert(inverse)) return false
        point[0] = x
        point[1] = y
        inverse.mapPoints(point)
        return contentRect.contains(point[0], point[1])
    }

    /** Selects the element and shows its frame stretched by x and y (1 = its own bounds). */
    fun highlightElement(x: Float = 1f, y: Float = 1f) {
        highlightX = x
        highlightY = y
        setSelected(true)
        callback?.invalidate()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (!selected) {
            highlightX = 1f
            highlightY = 1f
        }
    }

    /** The selection frame around the element's display bounds. */
    override fun drawOverlayContent(canvas: Canvas) {
        if (!isSelected()) return
        frame.set(displayRect)
        val dx = frame.width() * (highlightX - 1f) / 2f
        val dy = frame.height() * (highlightY - 1f) / 2f
        frame.inset(-dx, -dy)
        canvas.drawRect(frame, framePaint)
    }
}
