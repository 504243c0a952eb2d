package res

import videoeditor.videomaker.video.master.R

/** Sizes of a song row's waveform bars, and of the photo editor's crop handles. */
object Dimens {
    @JvmField val audioLineHeight = R.dimen.music_audio_line_height
    @JvmField val audioLineMaxHeight = R.dimen.music_audio_line_max_height
    @JvmField val audioLineMinHeight = R.dimen.music_audio_line_min_height
    @JvmField val audioLineWidth = R.dimen.music_audio_line_width
    @JvmField val cornerHandleRadius = com.fenvaro.lib.photos.editor.R.dimen.crop_corner_handle_radius
    @JvmField val edgeHandleThickness = com.fenvaro.lib.photos.editor.R.dimen.crop_edge_handle_thickness
    @JvmField val edgeHandleLength = com.fenvaro.lib.photos.editor.R.dimen.crop_edge_handle_length
}
