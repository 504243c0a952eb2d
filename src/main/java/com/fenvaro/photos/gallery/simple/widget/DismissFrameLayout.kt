package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max

/**
 * A page of a media viewer that is dismissed by dragging it down. A vertical drag moves and
 * shrinks the page (the listener hears the distance, the progress 0..1 and the scale); let go
 * beyond a quarter of the height it is dismissed, else it springs back and the drag is cancelled.
 */
class DismissFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** What a drag-to-dismiss tells; every member has a do-nothing default. */
    interface OnDismissListener {
        fun onDismiss() {}
        fun onCancel() {}
        /** The page has been dragged [totalDistanceY] pixels down. */
        fun onDrag(totalDistanceY: Float) {}
        /** The page is shown at [scale] (1 when not dragged). */
        fun onScale(scale: Float) {}
        fun onScaleProgress(scale: Float) {}
        /** 0..1: how far the drag is toward dismissing. */
        fun onDragProgress(progress: Float) {}
    }

    private var listener: OnDismissListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setDismissListener(listener: OnDismissListener?) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.rawY - downY
                if (!dragging && dy > touchSlop && dy > abs(ev.rawX - downX) && ev.pointerCount == 1) {
                    dragging = true
                }
            }
        }
        return dragging || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (dragging) {
                drag(max(0f, event.rawY - downY))
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                if (event.rawY - downY > height / 4f && event.actionMasked == MotionEvent.ACTION_UP) {
                    listener?.onDismiss()
                } else {
                    restore()
                    listener?.onCancel()
                }
                return true
            }
        }
        return dragging || super.onTouchEvent(event)
    }

    private fun drag(distance: Float) {
        val h = if (height > 0) height.toFloat() else 1f
        val progress = (distance / h).coerceIn(0f, 1f)
        val scale = 1f - progress * 0.5f
        translationY = distance
        scaleX = scale
        scaleY = scale
        listener?.onDrag(distance)
        listener?.onDragProgress(progress)
        listener?.onScaleProgress(scale)
        listener?.onScale(scale)
    }

    /** Puts the page back where it was. */
    fun restore() {
        animate().translationY(0f).scaleX(1f).scaleY(1f).setDuration(200).start()
    }

    fun isDismissing(): Boolean = dragging
}
