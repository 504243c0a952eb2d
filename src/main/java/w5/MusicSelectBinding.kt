package w5

import android.view.LayoutInflater
import android.view.View
import videoeditor.videomaker.video.master.R

/** View binding of music_select.xml: the music selector's one fragment container. */
class MusicSelectBinding private constructor(val root: View) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MusicSelectBinding =
            MusicSelectBinding(inflater.inflate(R.layout.music_select, null, false))
    }
}
