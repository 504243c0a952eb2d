package res

import videoeditor.videomaker.video.master.R

/** Colours of the music selector. */
object Colors {
    /** A waveform bar that playback has passed. */
    @JvmField val audioLineSelected = R.color.music_audio_line_selected

    // The double-exposure strip's labels (app.adapter2.ThumbnailAdapter4).
    @JvmField val text_selected = R.color.dual_item_selected
    @JvmField val text_normal = R.color.dual_item_text_normal
    @JvmField val text_themed = R.color.dual_white_theme_accent
}
