package app.timeline.listener

import app.overlay.OverlayItem

/** The overlay seekbar's selected overlay changed (null = none). */
interface ActiveTimeLineOverlayListener {
    fun onActiveTimeLineOverlayChanged(timeLineOverlay: OverlayItem?)
}
