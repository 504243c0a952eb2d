package res

import videoeditor.videomaker.video.master.R

/** Sizes of a song row's waveform bars, and of the photo editor's crop handles. */
object Dimens {
    @JvmField val audioLineHeight = R.dimen.music_audio_line_height
    @JvmField val audioLineMaxHeight = R.dimen.music_audio_line_max_height
    @JvmField val audioLineMinHeight = R.dimen.music_audio_line_min_height
    @JvmField val audioLineWidth = R.dimen.music_audio_line_width

    // The crop box's handles (app.crop CropHandle, EdgeHandle).
    @JvmField val cornerHandleRadius = R.dimen.crop_corner_handle_radius
    @JvmField val edgeHandleThickness = R.dimen.crop_edge_handle_thickness
    @JvmField val edgeHandleLength = R.dimen.crop_edge_handle_length
}
