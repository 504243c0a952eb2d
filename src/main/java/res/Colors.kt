package res

import videoeditor.videomaker.video.master.R

/** Colours of the music selector. */
object Colors {
    /** A waveform bar that playback has passed. */
    @JvmField val audioLineSelected = R.color.music_audio_line_selected
}
