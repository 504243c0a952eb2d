package com.fenvaro.video.editor.data.source

import equality.ItemEquality
import com.fenvaro.video.editor.data.bean.remote.Audio

class AudioEquality : ItemEquality {

    override fun isSame(left: Any, right: Any): Boolean {
        return isSameAudio(left as Audio, right as Audio)
    }

    /**
     * Sameness rests entirely on Audio.isSameAs, not on an id check.
     */
    fun isSameAudio(f: Audio, s: Audio): Boolean {
        return f.isSameAs(s)
    }
}
