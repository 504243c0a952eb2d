/*
 * Scale gesture detector bound to a ZoomScaleListener; its touch handling only delegates to the
 * platform detector.
 */
package app.zoom.gesture

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector

class ZoomScaleDetector(context: Context, listener: ZoomScaleListener) :
    ScaleGestureDetector(context, listener) {
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }
}
