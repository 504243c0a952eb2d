/*
 * Wires pinch-to-zoom and one-finger panning of a target view by installing a touch listener on
 * its container. Each event is routed to either a PanGestureListener or a ZoomScaleListener, and
 * the pan limits are recomputed from the current scale before either detector runs. gestureActive
 * is false while a pinch is in progress, so once two fingers are down every event goes to the
 * scale detector until the last finger lifts.
 */
package app.zoom.gesture

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

class ZoomController(
    context: Context,
    private val container: ViewGroup,
    private val targetView: View
) {

    private val scaleDetectorListener = ZoomScaleListener(targetView, container)

    private val panDetectorListener = PanGestureListener(targetView, container)

    private var gestureActive = true

    var zoomListener: ZoomListener? = null

    private val scaleGestureDetector: ZoomScaleDetector = ZoomScaleDetector(context, scaleDetectorListener)

    private val panGestureDetector: PanGestureDetector = PanGestureDetector(context, panDetectorListener)

    init {
        targetView.isClickable = false
        // One finger pans; two fingers, or a pinch not yet released, scale
        container.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                event?.let { motionEvent ->
                    if (motionEvent.pointerCount == 1 && gestureActive) {
                        panDetectorListener.applyScale(scaleDetectorListener.scale)
                        return panGestureDetector.onTouchEvent(motionEvent)
                    } else if (
                        motionEvent.pointerCount == 2 || !gestureActive
                    ) {
                        // With panEnabled set, multi-touch events are not consumed by this
                        // listener.
                        if (panEnabled) {
                            return false
                        } else {
                            // Only ACTION_UP or ACTION_CANCEL ends the pinch. A finger lifting
                            // while another stays down sends ACTION_POINTER_UP, which differs from
                            // both, so the pinch continues.
                            gestureActive = motionEvent.action == MotionEvent.ACTION_UP ||
                                motionEvent.action == MotionEvent.ACTION_CANCEL
                            if (gestureActive) {
                                scaleDetectorListener.resetScale()
                            }
                            panDetectorListener.applyScale(scaleDetectorListener.scale)
                            zoomListener?.onZoom(scaleDetectorListener.scale)
                            return scaleGestureDetector.onTouchEvent(motionEvent)
                        }
                    }
                }
                return false
            }
        })
    }

    /**
     * Read at touch time by the listener set up in init.
     */
    var panEnabled: Boolean = false

    /**
     * Also turns on the below-1 snap back in resetScale and the pan lock that recentres axes that
     * fit.
     */
    var scaleEnabled: Boolean = false
        set(value) {
            field = value
            scaleDetectorListener.zoomActive = value
            panDetectorListener.lockPan = value
        }

    /**
     * Margins are used on every applyScale but the bounds are computed only when the first touch
     * arrives, so set the margins before that.
     */
    fun setPanOffset(horizontalOffset: Int, verticalOffset: Int) {
        panDetectorListener.setMargins(horizontalOffset, verticalOffset)
    }

    /**
     * Sets scale and lastScale together so the next pinch multiplies from this value.
     */
    fun applyZoom(scale: Float) {
        scaleDetectorListener.scale = scale
        scaleDetectorListener.lastScale = scale
        panDetectorListener.applyScale(scaleDetectorListener.scale)
    }

    fun setPanPosition(x: Float, y: Float) {
        panDetectorListener.setPosition(x, y)
    }

    companion object {
        fun create(context: Context, container: ViewGroup, targetView: View) = ZoomController(
            context, container,
            targetView
        )
    }

    interface ZoomListener {
        fun onZoom(scale: Float)
    }
}
