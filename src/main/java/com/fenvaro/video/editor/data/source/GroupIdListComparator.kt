/*
 * Sorts audio groups by ascending id; compareValues places any null id before non-null ones.
 */
package com.fenvaro.video.editor.data.source

import com.fenvaro.video.editor.data.bean.remote.AudioGroup

internal class GroupIdListComparator : Comparator<AudioGroup> {

    override fun compare(left: AudioGroup, right: AudioGroup): Int {
        return compareValues(left.id, right.id)
    }
}
