/*
 * Two groups count as the same item when their ids are equal by ==. Other fields are ignored, and
 * arguments that are not AudioGroup throw.
 */
package com.fenvaro.video.editor.data.source

import diff.ItemEquality
import com.fenvaro.video.editor.data.bean.remote.AudioGroup

class AudioGroupEquality : ItemEquality<Any> {

    override fun areItemsTheSame(left: Any, right: Any): Boolean {
        return isSameGroup(left as AudioGroup, right as AudioGroup)
    }

    fun isSameGroup(f: AudioGroup, s: AudioGroup): Boolean {
        return f.id == s.id
    }
}
