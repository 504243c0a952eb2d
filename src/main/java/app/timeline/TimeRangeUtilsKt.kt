/*
 * Overlay time helpers: span from start to end, and capping the end.
 */
package app.timeline

import app.overlay.OverlayItem

inline fun OverlayItem.durationOf() = endTime - startTime

inline fun OverlayItem.clampEnd(duration: Long) {
    if (this.endTime > duration) this.endTime = duration
}
