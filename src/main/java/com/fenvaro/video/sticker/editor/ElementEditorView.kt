/*
 * A custom view that hands drawing, layout and touch handling to a layer object and serves as that
 * layer's callback. The layer is built with this view as its callback, and it calls back for
 * redraws and haptic feedback. Below API 29 the view uses a software layer. Selection by key and
 * the playback time are passed straight on to the layer, and setting the time also redraws.
 */
package com.fenvaro.video.sticker.editor

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import sticker.editor.ElementEditorCallback
import sticker.editor.BaseElementLayer as ElementEditorDelegate
import sticker.EditorElement

class ElementEditorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ElementEditorCallback {

    interface OnElementEditorListener

    /**
     * An anonymous subclass of the base layer, given this view as its callback so the layer can
     * ask for redraws and haptics.
     */
    private val mDelegate = object : ElementEditorDelegate(this) {}

    init {
        // API 28 and below draw this view through a software layer instead of hardware
        // acceleration.
        if (Build.VERSION.SDK_INT <= 28) {
            setLayerType(
                LAYER_TYPE_SOFTWARE, null
            )
        }
    }

    // Listener is not supported: always reads as null and ignores assignments
    var onElementEditorListener: OnElementEditorListener?
        get() = null
        set(onElementEditorListener) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mDelegate.drawElements(canvas)
        // The overlay is drawn after the elements, so it paints over them.
        mDelegate.drawOverlay(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mDelegate.onLayout(changed, left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event or a disabled view consumes nothing and returns false.
        return if (event != null && isEnabled) {
            mDelegate.onTouchEvent(event)
        } else {
            false
        }
    }

    /**
     * Element events from the layer are received but not acted on here.
     */
    override fun onElementUpdated(element: EditorElement?) {}

    override fun onElementSelected(element: EditorElement) {

    }

    override fun onElementAdded(element: EditorElement) {

    }

    override fun onElementRemoved(element: EditorElement) {

    }

    override fun onHapticFeedback() {
        // FLAG_IGNORE_VIEW_SETTING makes the feedback fire even when haptic feedback is turned off
        // for this view.
        performHapticFeedback(
            HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
        )
    }

    override fun requestRedraw() {
        invalidate()
    }

    fun setCurrentSelected(elementKey: String?) {
        mDelegate.selectElementByKey(elementKey)
    }

    fun setProgress(progress: Long) {
        // The layer is told the new time first, so the redraw that follows shows elements at that
        // time.
        mDelegate.setCurrentTime(progress)
        requestRedraw()
    }
}
