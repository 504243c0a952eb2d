package com.fenvaro.video.editor.data.source

import diff.ItemEquality
import com.fenvaro.video.editor.data.bean.remote.Audio

class AudioEquality : ItemEquality<Any> {

    override fun areItemsTheSame(left: Any, right: Any): Boolean {
        return isSameAudio(left as Audio, right as Audio)
    }

    /**
     * Sameness rests entirely on Audio.sameFields, not on an id check.
     */
    fun isSameAudio(f: Audio, s: Audio): Boolean {
        return f.sameFields(s)
    }
}
