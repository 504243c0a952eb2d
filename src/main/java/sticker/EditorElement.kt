package sticker

import android.graphics.Canvas

/**
 * An element drawn over the editor's preview (written for the sticker editor): a text, a sticker, a
 * live sticker or a picture-in-picture overlay. BaseElementLayer keeps the elements by key, lays
 * them out to the preview's bounds, draws them in order and hands them the touches of the selected
 * one (drag, pinch scale, rotation, tap).
 */
abstract class EditorElement {
    /** What kind of element this is (text, sticker, live sticker, pip). */
    interface StickerType

    abstract val type: StickerType

    /** The element's text; a text element names itself by it (its key). */
    open val text: String get() = ""

    /** Whether the element takes its transform from touches (and places itself on layout). */
    open val isInteractive: Boolean get() = true

    /** Whether the element shows (and can be touched) at the current time. */
    open val isTouchable: Boolean get() = true

    /** A locked element keeps its place. */
    open val isLocked: Boolean get() = false

    /** Whether touches may move, scale and rotate the element. */
    open var isEditable: Boolean = true

    private var selectedState = false
    private var enabledState = true
    private var currentTime = 0L

    /** The element's key (its layer's key); a text element's is its text. */
    open fun getKey(): String = text

    open fun isSelected(): Boolean = selectedState

    open fun setSelected(selected: Boolean) {
        selectedState = selected
    }

    /** A disabled element is drawn but takes no touches. */
    open fun isEnabled(): Boolean = enabledState

    open fun setEnabled(enabled: Boolean) {
        enabledState = enabled
    }

    /** Whether the element is being edited in place (it then keeps the touches). */
    open fun isEditing(): Boolean = false

    /** The playhead time (µs) the element is drawn at. */
    fun currentTimeUs(): Long = currentTime

    open fun setCurrentTime(timeUs: Long) {
        currentTime = timeUs
    }

    open fun onLayout(left: Int, top: Int, right: Int, bottom: Int) = setBounds(left, top, right, bottom)

    abstract fun setBounds(left: Int, top: Int, right: Int, bottom: Int)

    fun draw(canvas: Canvas) = drawSticker(canvas)

    abstract fun drawSticker(canvas: Canvas)

    open fun drawOverlay(canvas: Canvas) {}

    /** The element's own picture (in its display transform). */
    open fun drawContent(canvas: Canvas) {}

    /** What is drawn above every element: the selection frame. */
    open fun drawOverlayContent(canvas: Canvas) {}

    /** Whether the point (view coordinates) lies on the element. */
    abstract fun contains(x: Float, y: Float): Boolean

    abstract fun translate(dx: Float, dy: Float)

    abstract fun scale(sx: Float, sy: Float)

    abstract fun rotate(degrees: Float)

    open fun onTouchDown(x: Float, y: Float) {}

    open fun onDrag(dx: Float, dy: Float) {
        if (isEditable && !isLocked) translate(dx, dy)
    }

    open fun onScale(sx: Float, sy: Float) {
        if (isEditable && !isLocked) scale(sx, sy)
    }

    open fun onRotate(degrees: Float) {
        if (isEditable && !isLocked) rotate(degrees)
    }

    open fun onTouchUp(x: Float, y: Float) {}

    open fun onTap(x: Float, y: Float) {}
}
