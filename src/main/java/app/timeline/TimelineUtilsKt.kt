package app.timeline

import android.graphics.drawable.Drawable
import app.overlay.TimeLine
import app.overlay.TimeLineThumbnail
import app.timeline3.TimeLineManager
import kotlin.math.abs
import kotlin.math.ceil

/**
 * Generates preview thumbnails based on current time line information
 */
inline fun TimeLine.createClips(heightPx: Long, widthPx: Float): List<TimeLineThumbnail> {
    val clips = mutableListOf<TimeLineThumbnail>()
    // Previous thumbnails are discarded, and the stored list receives the same entries that are
    // returned.
    thumbnails.clear()
    // A positive width makes one clip per started unit of width. Zero or negative width falls
    // through to the time-step branch.
    if (widthPx > 0F) {
        val clipWidthPx = ceil(widthPx).toInt()
        for (i in 0 until clipWidthPx) {
            // Clip time is startUs + speed * (i / widthPx) * durationUs. With widthPx 2.5 there
            // are 3 clips, at fractions 0, 0.4 and 0.8.
            val xStep = i / widthPx
            val scaleFactor = xStep * durationUs

            val eachPart = (speed * scaleFactor).toLong() + startUs
            val ns = 1000L
            // Rounds down to a multiple of 1,000,000, for example 2,345,678 becomes 2,000,000.
            val standardRange = (eachPart) / ns / ns * ns * ns

            //Thumbnails gradually change with the width
            val clip = TimeLineThumbnail(path, mimeType, standardRange, i == 0)
            //The thumbnail of the last image should be scaled
            if (i == (clipWidthPx - 1)) {
                clip.selected = true
                // The last clip holds the fractional remainder. With widthPx 2.5 this gives 1 - |3
                // - 2.5| = 0.5.
                clip.scale = 1F - abs(clipWidthPx - widthPx)
            }
            clips.add(clip)
        }
    } else {
        //Generate images based on current time information
        val totalTime = this.trimDuration.toFloat()
        val eachTime = heightPx.toFloat()
        // heightPx is the time covered by one clip and must be positive. With trimDuration 2500
        // and heightPx 1000 there are 3 clips, at 0, 1000 and 2000, and the last has scale 0.5.
        val size = ceil(totalTime / eachTime).toInt()
        for (i in 0 until size) {
            val cacheClipTime = (i * heightPx).toFloat()
            val eachPart = (speed * cacheClipTime + this.trimStart).toLong()
            val ns = 1000L
            val standardRange = (eachPart) / ns / ns * ns * ns
            val clip = TimeLineThumbnail(path, mimeType, standardRange, i == 0)
            if (i == (size - 1)) {
                clip.selected = true
                clip.scale = (totalTime - i * eachTime) / eachTime
            }
            clips.add(clip)
        }
    }
    thumbnails.addAll(clips)
    return clips
}

/**
 * Make time line item data and UI consistent
 * @param index the index of the item
 */
inline fun refreshItem(timeLineManager: TimeLineManager, index: Int, timeLine: TimeLine) {
    // Negative indexes, such as -1 from a failed lookup, are skipped.
    if (index > -1) {
        timeLineManager.trimTimeLine(index, timeLine.trimStart, timeLine.trimEnd)
    }
}

/**
 * Add relevant transition information to the project timeline
 * @param manager manager of adapter
 * @param drawable default transition preview picture
 * @param size size of the transition bounds
 */
inline fun MutableList<TimeLine>.synchronizeTransition(
    manager: TimeLineManager? = null,
    drawable: Drawable? = null,
    size: Float = 0f
) {
    var i = 0
    for (item in this) {
        // i is advanced here, so from now on it indexes the next timeline.
        val current = i++
        val segment = item.segment
        // The last timeline has no successor, so it gets no transition link.
        if (current == this.size - 1) {
            segment.selected = true
        } else {
            val nextPosition = i
            val nextTimeLine = this[i]
            if (segment.hasTransition) {
                //Split the transition time between both time lines
                val offsetUs = segment.offsetUs / 2
                val fromTimeLine = segment.fromTimeLine
                fromTimeLine.trimEnd = fromTimeLine.trimEnd - offsetUs
                nextTimeLine.trimStart = nextTimeLine.trimStart + offsetUs
                //Layout update
                manager?.let {
                    refreshItem(manager, current, item)
                    refreshItem(manager, nextPosition, nextTimeLine)
                }
            }
            segment.selected = false
            segment.toTimeLine = nextTimeLine
        }
        // Defaults fill only unset values, so existing thumbnails and bounds are kept.
        if (segment.thumbnail == null) segment.thumbnail = drawable
        if (segment.bounds.isEmpty && size > 0f) segment.bounds.set(0f, 0f, size, size)
    }
}
