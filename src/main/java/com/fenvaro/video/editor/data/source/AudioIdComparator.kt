/*
 * Orders audios by ascending id; compareValues puts a null id first.
 */
package com.fenvaro.video.editor.data.source

import com.fenvaro.video.editor.data.bean.remote.Audio

internal class AudioIdComparator : Comparator<Audio> {

    override fun compare(left: Audio, right: Audio): Int {
        return compareValues(left.id, right.id)
    }
}
