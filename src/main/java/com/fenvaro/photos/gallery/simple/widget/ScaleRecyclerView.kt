package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid that changes its column count by pinching: pinching in (fingers together, smaller
 * cells) reports onScaleUp, the callers add a column; pinching out reports onScaleDown, they
 * take one away. One report per pinch.
 */
class ScaleRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    interface OnScaleListener {
        fun onScaleUp()
        fun onScaleDown()
    }

    /** The same callbacks under the name some grids use. */
    interface ScaleListener : OnScaleListener

    private var scaleListener: OnScaleListener? = null
    private var reported = false
    private var totalScale = 1f

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            reported = false
            totalScale = 1f
            return scaleListener != null
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (reported) return true
            totalScale *= detector.scaleFactor
            val listener = scaleListener ?: return false
            if (totalScale < 1f / THRESHOLD) {
                reported = true
                listener.onScaleUp()
            } else if (totalScale > THRESHOLD) {
                reported = true
                listener.onScaleDown()
            }
            return true
        }
    })

    fun setOnScaleListener(listener: OnScaleListener?) {
        scaleListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (scaleListener != null) {
            detector.onTouchEvent(ev)
            // While two fingers pinch, the list does not scroll or select.
            if (detector.isInProgress || ev.pointerCount > 1) return true
        }
        return super.dispatchTouchEvent(ev)
    }

    private companion object {
        const val THRESHOLD = 1.25f
    }
}
