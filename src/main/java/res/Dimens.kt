package res

import videoeditor.videomaker.video.master.R

/** Sizes of a song row's waveform bars. */
object Dimens {
    @JvmField val audioLineHeight = R.dimen.music_audio_line_height
    @JvmField val audioLineMaxHeight = R.dimen.music_audio_line_max_height
    @JvmField val audioLineMinHeight = R.dimen.music_audio_line_min_height
    @JvmField val audioLineWidth = R.dimen.music_audio_line_width
}
