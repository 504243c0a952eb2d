/*
 * Orders audio groups by ascending id, and compareValues ranks a null id first.
 */
package com.fenvaro.video.editor.data.source

import com.fenvaro.video.editor.data.bean.remote.AudioGroup

internal class GroupIdComparator : Comparator<AudioGroup> {

    override fun compare(left: AudioGroup, right: AudioGroup): Int {
        return compareValues(left.id, right.id)
    }
}
