package com.fenvaro.timeline.rangeview

import android.content.Context
import android.util.AttributeSet

/**
 * The range selector over the clip's thumbnail, styled by the RangeThumbView attributes that
 * RangeSingleThumbView reads.
 */
open class RangeThumbView : RangeSingleThumbView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Shows the thumbnail of the media at [path] behind the range ([startMs]..[endMs] is the span
     * the strip covers; the picture is the file's frame, loaded once, a failed load is retried
     * once, posted: Glide starts no load inside its own callback).
     */
    fun loadThumbs(path: String, startMs: Long, endMs: Long) {
        var retried = false
        loadThumb(path) { retry ->
            if (!retried) {
                retried = true
                post { retry() }
            }
        }
    }

    /** The x position of the range value [value] (the seek label follows it). */
    fun valueToPosition(value: Float): Float = toRangeValue(value)

    /** Puts the seek marker at [ms]. */
    fun setSeekValue(ms: Long) = setSeekValue(ms.toFloat())
}
