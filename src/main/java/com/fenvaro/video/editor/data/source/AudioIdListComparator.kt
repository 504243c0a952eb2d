/*
 * Orders audios by ascending id through compareValues, which ranks a null id below any other.
 */
package com.fenvaro.video.editor.data.source

import com.fenvaro.video.editor.data.bean.remote.Audio

internal class AudioIdListComparator : Comparator<Audio> {

    override fun compare(left: Audio, right: Audio): Int {
        return compareValues(left.id, right.id)
    }
}
