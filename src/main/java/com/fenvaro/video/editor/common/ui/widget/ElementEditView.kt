/*
 * Hosts one element layer on a plain View and hands it drawing, layout, touches and playback time;
 * the layer is built with this view, which implements ElementEditorCallback. Add methods wrap a
 * bean in an element, put it into the layer and may highlight it, while update methods look an
 * element up by the bean's key and give it the new bean. Select, touch, modify and delete
 * callbacks go on to an optional OnElementEditorListener.
 */
package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import sticker.EditorElement
import sticker.LiveStickerElement
import sticker.StickerElement
import sticker.TextSticker
import sticker.data.LiveStickerBean
import sticker.data.StickerBean
import sticker.data.TextBean
import sticker.editor.BaseElementLayer
import sticker.editor.ElementEditorCallback
import app.pip.PipBean
import app.pip.PipOverlay

class ElementEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr), ElementEditorCallback {

    /**
     * Optional receiver of element events; while it is null, each forwarded callback is dropped.
     */
    private var onElementEditorListener: OnElementEditorListener? = null

    /**
     * Owns the elements and does the drawing and touch work for this view.
     */
    private val mElementLayer = object : BaseElementLayer(this) {

    }

    init {
        // On API 28 and below the view is drawn with a software layer rather than hardware
        // acceleration.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun onElementSelected(element: EditorElement) {
        this.onElementEditorListener?.onElementSelected(element)
    }

    override fun onElementModified(element: EditorElement) {
        this.onElementEditorListener?.onElementModified(element)
    }

    /**
     * FLAG_IGNORE_VIEW_SETTING gives the long-press feedback even when haptic feedback is turned
     * off for this view.
     */
    override fun vibrate() {
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING)
    }

    override fun onElementDeleted(element: EditorElement) {
        this.onElementEditorListener?.onElementDeleted(element)
    }

    override fun refresh() {
        invalidate()
    }

    override fun onElementTouched(element: EditorElement?) {
        onElementEditorListener?.onElementTouched(element)
    }

    /**
     * The highlight flag goes both to putElement and to the element's own highlight call, so with
     * false the element is only added.
     */
    fun addTextElement(bean: LiveStickerBean, highlight: Boolean) {
        val element = LiveStickerElement(bean, mElementLayer)
        mElementLayer.putElement(element, highlight)
        if (highlight) {
            element.highlightElement()
        }
    }

    fun addStickerElement(bean: PipBean, highlight: Boolean) {
        val element = PipOverlay(bean, mElementLayer)
        mElementLayer.putElement(element, highlight)
        if (highlight) {
            element.highlightElement(y = 1.2f)
        }
    }

    /**
     * A locked transform makes the element non-editable and puts it into the layer with the flag
     * false, the flag addTextElement passes as highlight; the element is returned so callers can
     * keep it.
     */
    fun addAudioElement(bean: StickerBean): StickerElement {
        val element = StickerElement(bean, mElementLayer)
        element.isEditable = !bean.transformState.isLocked
        mElementLayer.putElement(element, !bean.transformState.isLocked)
        return element
    }

    fun addImageElement(bean: TextBean): TextSticker {
        val element = TextSticker(bean, mElementLayer)
        mElementLayer.putElement(element, !bean.transformState.isLocked)
        return element
    }

    /**
     * Returns null when no element has the key; an element of another type under that key makes
     * the cast throw ClassCastException.
     */
    fun findElement(key: String): StickerElement? = mElementLayer.findElement(key) as StickerElement?

    fun removeElement(key: String) {
        mElementLayer.removeElementByKey(key)
    }

    fun setElementVisible(key: String, visible: Boolean) {
        mElementLayer.setOthersEnabled(key, visible)
    }

    /**
     * While a panel edits the element under key, the other elements are switched off (they take no
     * touches); enabled = true switches them on again (an empty key: all of them).
     */
    fun updateTrack(key: String, enabled: Boolean) {
        mElementLayer.setOthersEnabled(key, enabled)
    }

    fun updateTextElement(bean: LiveStickerBean) {
        val element = mElementLayer.findElement(bean.key) as LiveStickerElement?
        element?.setLiveStickerBean(bean)
    }

    fun updateStickerElement(bean: PipBean) {
        val element = mElementLayer.findElement(bean.key) as PipOverlay?
        element?.pipBean = bean
    }

    /**
     * Elements are drawn first and the overlay after, so the overlay stays on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mElementLayer.drawElements(canvas)
        mElementLayer.drawOverlay(canvas)
    }

    /**
     * The layer gets the same bounds after the view's own layout.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mElementLayer.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Touches reach the layer only while the view is enabled; a null event or a disabled view
     * returns false, so the gesture is not consumed here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && this.isEnabled) {
            return mElementLayer.onTouchEvent(event)
        }
        return false
    }

    fun updateAudioElement(bean: StickerBean) {
        val element = mElementLayer.findElement(bean.key) as StickerElement?
        element?.setStickerBean(bean)
    }

    /**
     * Returns the updated element, or null when the key is unknown.
     */
    fun updateImageElement(bean: TextBean): TextSticker? {
        val element = mElementLayer.findElement(bean.key) as TextSticker?
        element?.textBean = bean
        return element
    }

    fun setCurrentSelected(key: String?) {
        mElementLayer.selectElementByKey(key)
    }

    /**
     * The layer gets the new time first, then the view is invalidated so the next draw uses it.
     */
    fun setProgress(value: Long) {
        mElementLayer.setCurrentTime(value)
        refresh()
    }

    fun getOnElementEditorListener(): OnElementEditorListener? = this.onElementEditorListener

    fun setOnElementEditorListener(onElementEditorListener: OnElementEditorListener?) {
        this.onElementEditorListener = onElementEditorListener
    }

    interface OnElementEditorListener {

        fun onElementSelected(element: EditorElement)

        fun onElementTouched(element: EditorElement?)

        fun onElementModified(element: EditorElement)

        fun onElementDeleted(element: EditorElement)

    }
}
