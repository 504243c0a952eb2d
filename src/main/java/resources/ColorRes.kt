/*
 * Colours of one template list page, per theme (1: light, 2: dark), and of the music waveform bars.
 */
package resources

object ColorRes {
    // The photo editor panels' light ("white") theme.
    @JvmField val white_theme_foreground = R.color.photo_editor_white_theme_foreground
    @JvmField val white_theme_background = R.color.photo_editor_white_theme_background

    @JvmField val bgTheme1 = R.color.template_light_background
    @JvmField val titleTheme1 = R.color.template_light_title_text
    @JvmField val subtitleTheme1 = R.color.template_light_tab_text
    @JvmField val bgTheme2 = R.color.template_dark_background
    @JvmField val titleTheme2 = R.color.template_dark_title_text
    @JvmField val subtitleTheme2 = R.color.template_dark_tab_text
    @JvmField val audioLineNormal = R.color.audio_line_normal
    @JvmField val audioLineSelected = R.color.audio_line_selected

    // The sticker panel (app.shop.StickerPanelFragment): a custom style's surfaces, and the
    // default style's selected and unselected group rows.
    @JvmField val custom_primary = R.color.sticker_panel_custom_primary
    @JvmField val custom_secondary = R.color.sticker_panel_custom_secondary
    @JvmField val default_selected = R.color.sticker_panel_default_selected
    @JvmField val default_unselected = R.color.sticker_panel_default_unselected
}
