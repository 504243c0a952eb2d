package app.timeline

import android.graphics.drawable.Drawable
import app.overlay.TimeLine
import app.timeline3.TimeLineManager

/**
 * Links each timeline's segment to the next one and splits existing transitions between their
 * two clips (see synchronizeTransition); the list must be the seekbar's mutable list.
 */
fun linkTransitions(
    timeLines: List<TimeLine>,
    manager: TimeLineManager? = null,
    drawable: Drawable? = null,
    size: Float = 0f
) {
    @Suppress("UNCHECKED_CAST")
    (timeLines as MutableList<TimeLine>).synchronizeTransition(manager, drawable, size)
}
