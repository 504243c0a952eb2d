package app.overlay

import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * The joint after [fromTimeLine]: the next clip ([toTimeLine]), the transition length between them
 * (µs; half of it is taken from each side), its mark drawable and bounds on the seekbar.
 */
class TimeLineSegment(val fromTimeLine: TimeLine) {
    var toTimeLine: TimeLine? = null

    /** True for the last clip's segment, which links to nothing. */
    var isSelected: Boolean = false

    @get:JvmName("selectedFlag")
    @set:JvmName("selectedFlag")
    var selected: Boolean
        get() = isSelected
        set(value) { isSelected = value }

    var thumbnail: Drawable? = null
    val bounds: RectF = RectF()

    /** Transition length in µs; 0 = none. */
    var transitionUs: Long = 0L

    var duration: Long
        get() = transitionUs
        set(value) { transitionUs = value }

    val offsetUs: Long get() = transitionUs

    val hasTransition: Boolean get() = transitionUs > 0L && toTimeLine != null
}
