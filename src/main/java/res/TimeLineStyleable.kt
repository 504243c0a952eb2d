/*
 * Re-exports the overlay seekbar's styleable array and its attribute indexes from resources.R, so
 * callers reach them through one object. As @JvmField vals, Java code reads them as static fields
 * of TimeLineStyleable.
 */
package res

import resources.R

/** The overlay seekbar's attributes (video-core_attrs.xml). */
object TimeLineStyleable {
    /**
     * This is the array to pass to obtainStyledAttributes. Each TimeLineOverlaySeekbar_ field
     * below is an index into the TypedArray that call returns, so it is only valid with this array
     * from the same R class.
     */
    @JvmField val TimeLineOverlaySeekbar: IntArray = R.styleable.TimeLineOverlaySeekbar
    @JvmField val TimeLineOverlaySeekbar_allowOverlap = R.styleable.TimeLineOverlaySeekbar_allowOverlap
    @JvmField val TimeLineOverlaySeekbar_bubbleBoundsColor = R.styleable.TimeLineOverlaySeekbar_bubbleBoundsColor
    @JvmField val TimeLineOverlaySeekbar_bubbleColor = R.styleable.TimeLineOverlaySeekbar_bubbleColor
    @JvmField val TimeLineOverlaySeekbar_coverBgColor = R.styleable.TimeLineOverlaySeekbar_coverBgColor
    @JvmField val TimeLineOverlaySeekbar_leftBar = R.styleable.TimeLineOverlaySeekbar_leftBar
    @JvmField val TimeLineOverlaySeekbar_overlayBgColor = R.styleable.TimeLineOverlaySeekbar_overlayBgColor
    @JvmField val TimeLineOverlaySeekbar_overlayLine = R.styleable.TimeLineOverlaySeekbar_overlayLine
    @JvmField val TimeLineOverlaySeekbar_overlayLineColor = R.styleable.TimeLineOverlaySeekbar_overlayLineColor
    @JvmField val TimeLineOverlaySeekbar_overlayTextColor = R.styleable.TimeLineOverlaySeekbar_overlayTextColor
    /**
     * Like its neighbours, this is a position in the TypedArray and not the attribute's value,
     * which the caller reads at this index.
     */
    @JvmField val TimeLineOverlaySeekbar_overlayType = R.styleable.TimeLineOverlaySeekbar_overlayType
    @JvmField val TimeLineOverlaySeekbar_rightBar = R.styleable.TimeLineOverlaySeekbar_rightBar
    @JvmField val TimeLineOverlaySeekbar_showCover = R.styleable.TimeLineOverlaySeekbar_showCover
}
