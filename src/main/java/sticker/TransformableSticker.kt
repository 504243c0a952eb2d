/*
 * Provides the transform state shared by stickers: a boundary rect, a transformMatrix in the saved
 * canvas size, and a fitMatrix that maps that size into the current boundary. setBounds stores the
 * boundary and calls refresh, which on first layout locks the TransformState, records the boundary
 * size and centers the sticker, and later rebuilds both matrices from the saved state. rotate,
 * scale and translate post onto transformMatrix, write the result back into the TransformState and
 * notify the listener. updateMatrices must run after any matrix change, because it derives
 * boundingRect, displayMatrix and displayRect from them; subclasses fill contentRect in
 * updateBounds.
 */
package sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import java.util.Random
import kotlin.math.abs
import kotlin.math.sqrt
import sticker.data.TransformState
import sticker.editor.ElementEditorCallback

abstract class TransformableSticker(private val listener: ElementEditorCallback?) : EditorElement() {
    val boundary = Rect()
    /**
     * Maps the saved canvas size onto the current boundary; applyTransform rebuilds it.
     */
    val fitMatrix = Matrix()
    val contentRect = RectF()
    /**
     * contentRect mapped through transformMatrix alone, in saved canvas coordinates.
     */
    val boundingRect = RectF()
    val transformMatrix = Matrix()
    val matrixValues = FloatArray(9)
    /**
     * fitMatrix applied after transformMatrix; drawing and displayRect use this.
     */
    val displayMatrix = Matrix()
    val displayRect = RectF()
    private val random = Random()
    open var isJitterEnabled = false
    private var boundsSet = false

    abstract val transform: TransformState
    /**
     * Tolerance is 0.5% of the boundary: with a height of 1000, an offset of 4 gives 0.004 and
     * counts as centered.
     */
    open val isVerticallyCentered: Boolean get() = abs(boundary.centerY() - displayRect.centerY()) / boundary.height() < 0.005f
    open val isHorizontallyCentered: Boolean get() = abs(boundary.centerX() - displayRect.centerX()) / boundary.width() < 0.005f

    /**
     * Taken from boundingRect, so it is in transformMatrix coordinates, before the fit.
     */
    open val center: PointF get() = PointF(boundingRect.centerX(), boundingRect.centerY())

    open val displayCenter: PointF get() = PointF(displayRect.centerX(), displayRect.centerY())

    abstract fun updateBounds()

    abstract fun setCenter(x: Float, y: Float)

    abstract fun onMoved()

    // Centers the sticker in the boundary, optionally offset by up to 20% of its size.
    fun jitterPosition() {
        val current = displayCenter
        val dx = if (isJitterEnabled) {
            val sign = if (random.nextInt(2) == 1) 1 else -1
            // nextInt(n) returns 0 to n - 1, so a 500-wide boundary gives nextInt(100) and an
            // offset between -99 and 99.
            random.nextInt((boundary.width() * 0.2f).toInt()) * sign
        } else 0
        val dy = if (isJitterEnabled) {
            val sign = if (random.nextInt(2) == 1) 1 else -1
            random.nextInt((boundary.height() * 0.2f).toInt()) * sign
        } else 0

        translate(boundary.centerX() - current.x + dx, boundary.centerY() - current.y + dy)
    }

    open fun refresh() {
        // Non-interactive stickers keep their matrices untouched.
        if (!isInteractive) return

        transformMatrix.reset()
        // On first layout, record the boundary size the transform is measured against, lock it,
        // give the content its bounds, then center the sticker. Later calls replay the saved
        // transform instead.
        if (!transform.isLocked) {
            transform.isLocked = true
            // scaleX and scaleY hold the boundary width and height in pixels here, the canvas size
            // that applyTransform later fits.
            transform.scaleX = boundary.width().toFloat()
            transform.scaleY = boundary.height().toFloat()
            updateBounds()
            updateMatrices()

            jitterPosition()
        } else {
            applyTransform()
        }
    }

    open fun notifyUpdated() {
        listener?.onElementUpdated()
    }

    open fun notifyAction() {
        listener?.onElementAction()
    }

    // Restores the saved transform and fits the saved canvas size into the current boundary.
    fun applyTransform() {
        updateBounds()

        // Scale by the saved transform.rotation about the origin, rotate by transform.alpha
        // degrees, then map to find where the content now lies.
        transformMatrix.postScale(transform.rotation, transform.rotation)
        transformMatrix.postRotate(transform.alpha, boundingRect.centerX(), boundingRect.centerY())
        transformMatrix.mapRect(boundingRect, contentRect)

        // Shift so the content's center lands on the saved position.
        val cx = transform.positionX - boundingRect.centerX()
        val cy = transform.positionY - boundingRect.centerY()

        transformMatrix.postTranslate(cx, cy)

        fitMatrix.reset()

        // Example: saved 1000 x 2000 and a boundary of 500 x 1000 at the origin give a shift of
        // (-250, -500) and a scale of 0.5; the saved center (500, 1000) moves to (250, 500), the
        // boundary center, and stays there through the scale about that point.
        val dx = (boundary.width() - transform.scaleX) / 2.0f
        val dy = (boundary.height() - transform.scaleY) / 2.0f

        val scale = minOf(boundary.width() / transform.scaleX, boundary.height() / transform.scaleY)

        fitMatrix.postTranslate(dx, dy)
        fitMatrix.postScale(scale, scale, boundary.centerX().toFloat(), boundary.centerY().toFloat())

        updateMatrices()
    }

    override fun drawSticker(canvas: Canvas) {
        // Hidden stickers draw nothing.
        if (isTouchable) {
            drawContent(canvas)
        }
    }

    override fun drawOverlay(canvas: Canvas) {
        if (isTouchable) {
            drawOverlayContent(canvas)
        }
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        boundary.set(left, top, right, bottom)
        boundsSet = true
        // Each new boundary re-runs refresh, which refits a locked transform.
        refresh()
    }

    override fun rotate(degrees: Float) {
        val center = center
        transformMatrix.postRotate(degrees, center.x, center.y)
        // Rotation accumulates in transform.alpha, in degrees.
        transform.alpha += degrees
        setCenter(center.x, center.y)
        updateMatrices()

        listener?.onTransformChanged(this)
        notifyUpdated()
    }

    override fun scale(sx: Float, sy: Float) {
        val center = center
        transformMatrix.postScale(sx, sy, center.x, center.y)
        transformMatrix.getValues(matrixValues)
        val displayMatrix = matrixValues
        // Stores the uniform scale factor: values 0 and 1 of a matrix scaled by s and rotated by θ
        // are s·cosθ and -s·sinθ, so for s = 2 and θ = 30° the root of 3 + 1 gives 2 whatever the
        // angle.
        transform.rotation = sqrt(displayMatrix[0] * displayMatrix[0] + displayMatrix[1] * displayMatrix[1])

        updateMatrices()

        listener?.onTransformChanged(this)
        notifyUpdated()
    }

    override fun translate(dx: Float, dy: Float) {
        transformMatrix.postTranslate(dx, dy)
        updateMatrices()

        onMoved()

        val center = center
        // onTransformChanged fires only when the center actually moved; notifyUpdated fires on
        // every call.
        if (transform.positionX != center.x || transform.positionY != center.y) {
            transform.positionX = center.x
            transform.positionY = center.y
            listener?.onTransformChanged(this)
        }
        notifyUpdated()
    }

    open fun updateMatrices() {
        transformMatrix.mapRect(boundingRect, contentRect)
        displayMatrix.set(fitMatrix)
        // preConcat makes transformMatrix apply first and fitMatrix second.
        displayMatrix.preConcat(transformMatrix)
        displayMatrix.mapRect(displayRect, contentRect)
    }
}
