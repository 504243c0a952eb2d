package app.timeline.listener

import app.overlay.OverlayItem

/**
 * Dragging an overlay on the overlay seekbar. movementType: 0 = its left bar, 1 = its right bar,
 * 2 = the whole overlay.
 */
interface TimeLineOverlayChangeListener {
    fun onTimeLineOverlayChangeStart(timeLineOverlay: OverlayItem, movementType: Int) {}
    fun onTimeLineOverlayChanging(timeLineOverlay: OverlayItem, movementType: Int) {}
    fun onTimeLineOverlayChangeEnd(timeLineOverlay: OverlayItem, movementType: Int) {}
}
