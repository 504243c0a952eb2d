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

    /** The text sticker's empty bounds, default text size and label padding (video editor). */
    @JvmField val defaultTextBoundsWidth = R.dimen.default_text_bounds_width
    @JvmField val defaultTextBoundsHeight = R.dimen.default_text_bounds_height
    @JvmField val defaultTextSize = R.dimen.default_text_size
    @JvmField val textLabelPadding = R.dimen.text_label_padding
}
