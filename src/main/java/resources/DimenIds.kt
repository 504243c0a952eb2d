/*
 * Sizes of the template editor's audio line (the waveform bars of the music clip window).
 */
package resources

object DimenIds {
    @JvmField val audioLineItemWidth = R.dimen.template_audio_line_item_width
    @JvmField val audioLineHeight = R.dimen.template_audio_line_height
    @JvmField val audioLineMinLength = R.dimen.template_audio_line_min_length
    @JvmField val audioLineMaxLength = R.dimen.template_audio_line_max_length
}
