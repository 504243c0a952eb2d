package res

import videoeditor.videomaker.video.master.R

/** Strings of the music selector. */
object StringIds {
    /** "duration · size" of an effect row. */
    @JvmField val effectInfoFormat = R.string.music_effect_info_format
    /** "duration · size" of a song row. */
    @JvmField val musicInfoFormat = R.string.music_effect_info_format
}
