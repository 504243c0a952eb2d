package media.picker

import com.fenvaro.video.editor.res.picker.ui.R

/** Texts of the resource picker (ResPickerFragment): the selection limit and the pick hints. */
object PickerConstants {
    @JvmField val maxSelectionTip = R.string.picker_max_selection
    @JvmField val imageHintAtLeast = R.string.picker_image_hint_at_least
    @JvmField val imageHintExact = R.string.picker_image_hint_exact
    @JvmField val imageHintRange = R.string.picker_image_hint_range
    @JvmField val videoHintAtLeast = R.string.picker_video_hint_at_least
    @JvmField val videoHintExact = R.string.picker_video_hint_exact
    @JvmField val videoHintRange = R.string.picker_video_hint_range
    @JvmField val mediaHintAtLeast = R.string.picker_media_hint_at_least
    @JvmField val mediaHintExact = R.string.picker_media_hint_exact
    @JvmField val mediaHintRange = R.string.picker_media_hint_range
    /** The players' error texts: a format the device cannot decode (7001), anything else. */
    @JvmField val ERROR_MESSAGE_SPECIFIC = R.string.picker_error_unsupported
    @JvmField val ERROR_MESSAGE_GENERIC = R.string.picker_error_playback
}
