/*
 * Colours of one template list page, per theme (1: light, 2: dark), and of the music waveform bars.
 */
package resources

object ColorRes {
    @JvmField val bgTheme1 = R.color.template_light_background
    @JvmField val titleTheme1 = R.color.template_light_title_text
    @JvmField val subtitleTheme1 = R.color.template_light_tab_text
    @JvmField val bgTheme2 = R.color.template_dark_background
    @JvmField val titleTheme2 = R.color.template_dark_title_text
    @JvmField val subtitleTheme2 = R.color.template_dark_tab_text
    @JvmField val audioLineNormal = R.color.audio_line_normal
    @JvmField val audioLineSelected = R.color.audio_line_selected
}
