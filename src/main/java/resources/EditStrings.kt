/*
 * Texts of the template screens: tab titles and the section, duration and count labels of the
 * template cards and detail pages.
 */
package resources

object EditStrings {
    @JvmField val hot = R.string.template_tab_hot
    @JvmField val latest = R.string.template_tab_latest
    @JvmField val typeZeroText = R.string.template_sections
    @JvmField val typeOneText = R.string.template_sections_range
    @JvmField val typeTwoText = R.string.template_sections_any
    @JvmField val durationText = R.string.template_duration
    @JvmField val replaceCountFormat = R.string.template_sections
    @JvmField val sectionReplaceCountFormat = R.string.template_sections_range
    @JvmField val templateTypeLabel = R.string.template_sections_any
    @JvmField val durationFormat = R.string.template_duration
    @JvmField val makeCountFormat = R.string.template_make_count

    // The simple template editor's music page: its fixed slots, the online tracks' labels, and
    // the download and load messages.
    @JvmField val labelNoMusic = R.string.template_music_none
    @JvmField val labelCustomMusic = R.string.template_music_custom
    @JvmField val labelDefaultMusic = R.string.template_music_default
    @JvmField val labelOnlineMusic1 = R.string.template_music_online_1
    @JvmField val labelOnlineMusic2 = R.string.template_music_online_2
    @JvmField val labelOnlineMusic3 = R.string.template_music_online_3
    @JvmField val labelOnlineMusic4 = R.string.template_music_online_4
    @JvmField val labelOnlineMusic5 = R.string.template_music_online_5
    @JvmField val labelOnlineMusic6 = R.string.template_music_online_6
    @JvmField val labelOnlineMusic7 = R.string.template_music_online_7
    @JvmField val labelOnlineMusic8 = R.string.template_music_online_8
    @JvmField val labelOnlineMusic9 = R.string.template_music_online_9
    @JvmField val retry = R.string.template_music_retry
    @JvmField val audioLoadFailed = R.string.template_audio_load_failed

    // The share dialog after a template export.
    @JvmField val shareChooserTitle = R.string.template_share_chooser_title
    @JvmField val shareTextFormat = R.string.template_share_text_format
    @JvmField val savedText = R.string.template_share_saved
    @JvmField val promptTitle = R.string.template_share_prompt_title
    @JvmField val promptMessage = R.string.template_share_prompt_message
    @JvmField val promptPositive = R.string.template_share_prompt_positive
    @JvmField val promptNegative = R.string.template_share_prompt_negative
    // The full template editor's export.
    @JvmField val exportingMessage = R.string.template_edit_exporting
    @JvmField val cancelingMessage = R.string.template_edit_canceling
    @JvmField val exportFailedMessage = R.string.template_edit_export_failed
}
