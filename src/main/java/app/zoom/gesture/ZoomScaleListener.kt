/*
 * Scales the target view uniformly during a pinch, starting from the scale reached at the end of
 * the previous pinch.
 */
package app.zoom.gesture

import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup

class ZoomScaleListener(
    private val targetView: View,
    group: ViewGroup
) : ScaleGestureDetector.OnScaleGestureListener {

    var zoomActive: Boolean = false
    var scale: Float = 1f
    var lastScale: Float = 1f

    // Snaps back to the original size when zoomed out below it
    fun resetScale() {
        if (zoomActive && lastScale < 1f) {
            scale = 1f
            targetView.scaleX = scale
            targetView.scaleY = scale
            lastScale = scale
        }
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Returning false makes the detector keep measuring scaleFactor from the gesture start, so
        // it multiplies lastScale, which changes only at onScaleEnd: lastScale 2 and fingers
        // spread 1.5 times give 3.
        scale = lastScale * detector.scaleFactor
        targetView.scaleX = scale
        targetView.scaleY = scale
        return false
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        lastScale = scale
    }
}
