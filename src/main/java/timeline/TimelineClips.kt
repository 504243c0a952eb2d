package timeline

import app.overlay.TimeLine
import app.timeline.createClips

/**
 * Rebuilds [timeLine]'s thumbnails: one cell per [durationPerThumbUs] of its kept range, or, with a
 * positive [zoomRatio], cells for the kept range scaled by that ratio.
 */
fun createClips(timeLine: TimeLine, durationPerThumbUs: Long, zoomRatio: Float) {
    if (zoomRatio > 0f && durationPerThumbUs > 0) {
        timeLine.createClips(durationPerThumbUs, timeLine.trimDuration * zoomRatio / durationPerThumbUs)
    } else {
        timeLine.createClips(durationPerThumbUs.coerceAtLeast(1), -1f)
    }
}
