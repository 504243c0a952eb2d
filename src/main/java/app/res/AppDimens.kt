/*
 * Gathers dimension resource ids from resources.R into one object. @JvmField makes each property a
 * plain static field for Java callers, with no getter. Each value is an int resource id, not a
 * size, so a caller must resolve it through Resources (for example getDimensionPixelSize) to get
 * pixels.
 */
package app.res

import resources.R

/** Dimensions of the timeline seekbars and their decorations (R values, video-core_dimens.xml). */
object AppDimens {
    /**
     * Each id is read from the generated R class, so renaming or removing a dimen resource breaks
     * compilation here rather than failing at runtime.
     */
    @JvmField val bubbleRadius = R.dimen.timeline_bubble_radius
    @JvmField val bubbleSelectedRadius = R.dimen.timeline_bubble_selected_radius
    @JvmField val bubbleTextSize = R.dimen.timeline_bubble_text_size
    @JvmField val highlightBottomInset = R.dimen.timeline_highlight_bottom_inset
    @JvmField val labelPadding = R.dimen.timeline_label_padding
    @JvmField val labelTextSize = R.dimen.timeline_label_text_size
    @JvmField val overlayHandleWidth = R.dimen.timeline_overlay_handle_width
    @JvmField val overlayStrokeWidth = R.dimen.timeline_overlay_stroke_width
    @JvmField val overlayTrackHeight = R.dimen.timeline_overlay_track_height
    @JvmField val playheadStrokeWidth = R.dimen.timeline_playhead_stroke_width
    @JvmField val selectionStrokeWidth = R.dimen.timeline_selection_stroke_width
    @JvmField val thumbMarginTop = R.dimen.timeline_thumb_margin_top
    @JvmField val titleBandHeight = R.dimen.timeline_title_band_height
    @JvmField val titleCornerRadius = R.dimen.timeline_title_corner_radius
    @JvmField val titleTextSize = R.dimen.timeline_title_text_size
    @JvmField val transitionMarkSize = R.dimen.timeline_transition_mark_size
}
