/*
 * Colour resources of the template screens (list header and tabs in light and dark theme, the
 * detail feed's bars and like tint).
 */
package resources

object ColorIds {
    @JvmField val colorPrimary = R.color.template_color_primary
    @JvmField val lightBackground = R.color.template_light_background
    @JvmField val lightTabText = R.color.template_light_tab_text
    @JvmField val lightTitleText = R.color.template_light_title_text
    @JvmField val darkBackground = R.color.template_dark_background
    @JvmField val darkTabText = R.color.template_dark_tab_text
    @JvmField val darkTitleText = R.color.template_dark_title_text
    @JvmField val likedTint = R.color.template_liked_tint
    @JvmField val unlikedTint = R.color.template_unliked_tint
    @JvmField val audioLineNormal = R.color.template_audio_line_normal
    @JvmField val audioLineSelected = R.color.template_audio_line_selected

    // Timeline seekbar (part video-core).
    @JvmField val playheadMask = R.color.timeline_playhead_mask

    // The simple template editor's music list: a slot's title when selected, and otherwise.
    @JvmField val textSelected = R.color.template_music_text_selected
    @JvmField val textNormal = R.color.template_music_text_normal
}
