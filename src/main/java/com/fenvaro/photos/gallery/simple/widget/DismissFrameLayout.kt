package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A detail page's root: dragging it vertically (when its listener allows) moves the page with the
 * finger and reports the progress; letting go far enough dismisses the screen, otherwise the page
 * springs back and the drag is cancelled.
 */
class DismissFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The drag's listener. The detail pager and its pages use different subsets; every member has
     * a default, and the page-facing ones fall back on the pager-facing ones.
     */
    interface OnDismissListener {
        fun onDismiss() {}
        fun onCancel() {}
        /** The drag starts; returns the offset the page already has. */
        fun onDragStart(): Float = 0f
        fun onDragEnd() {}
        /** How far the drag has gone, 0 (not moved) to 1 (the page's height). */
        fun onDrag(offset: Float) {}
        fun onDragDistanceChanged(totalDistanceY: Float) {}
        fun onDismissStart(ty: Float) {}
        fun onDismissProgress(y: Float) = onDrag(y)
        fun getOffset(): Float = 0f
        fun hasDismissView(): Boolean = false
        fun isSwipeEnabled(): Boolean = false
        /** Pages that don't say (the picker's previews) can always be dragged away. */
        fun isDragEnabled(): Boolean = true
        fun isDismissEnabled(): Boolean = isSwipeEnabled() || isDragEnabled()
        fun canStartDismiss(): Boolean = isDragEnabled()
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
    private var dismissing = false

    fun setDismissListener(listener: OnDismissListener?) {
        this.listener = listener
    }

    /** True from the drag's start until the page is dismissed or put back. */
    fun isDismissing(): Boolean = dismissing

    /** Puts the page back where it was and reports the drag as cancelled. */
    fun restore() {
        animate().translationY(0f).scaleX(1f).scaleY(1f).setDuration(150).start()
        val wasDismissing = dismissing
        dragging = false
        dismissing = false
        if (wasDismissing) {
            listener?.onCancel()
            listener?.onDragEnd()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - downX
                val dy = ev.rawY - downY
                if (ev.pointerCount == 1 && abs(dy) > touchSlop && abs(dy) > abs(dx) * 2 &&
                    listener?.canStartDismiss() == true
                ) {
                    startDrag()
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    private fun startDrag() {
        dragging = true
        dismissing = true
        listener?.onDragStart()
        listener?.onDismissStart(translationY)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(event)
        val dy = event.rawY - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                translationY = dy
                val progress = if (height > 0) (abs(dy) / height).coerceAtMost(1f) else 0f
                val scale = 1f - progress * 0.3f
                scaleX = scale
                scaleY = scale
                listener?.onDismissProgress(progress)
                listener?.onDragDistanceChanged(dy)
                listener?.onDragProgress(progress)
                listener?.onScaleProgress(scale)
                listener?.onScale(scale)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A quarter of the page's height dismisses it.
                if (event.actionMasked == MotionEvent.ACTION_UP && height > 0 && abs(dy) > height / 4f &&
                    listener?.isDismissEnabled() == true
                ) {
                    dragging = false
                    listener?.onDragEnd()
                    listener?.onDismiss()
                    dismissing = false
                } else {
                    restore()
                }
            }
        }
        return true
    }
}
