/*
 * Dimensions of the simple template editor's music waveform (one bar: its width, the item's
 * height, and the shortest and longest bar).
 */
package resources

object DimenRes {
    @JvmField val audioLineMaxHeight = R.dimen.audio_line_max_height
    @JvmField val audioLineMinHeight = R.dimen.audio_line_min_height
    @JvmField val audioLineItemHeight = R.dimen.audio_line_item_height
    @JvmField val audioLineItemWidth = R.dimen.audio_line_item_width
}
