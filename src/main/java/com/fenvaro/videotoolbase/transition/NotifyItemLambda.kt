/*
 * Holds a listener, index and item; invoking it reports that clip as inserted, or does nothing
 * without a listener.
 */
package com.fenvaro.videotoolbase.transition

import com.fenvaro.videotoolbase.data.MediaItem2

internal class NotifyItemLambda(
    private val listener: MediaTransitionHelper.TranscodeListener?,
    private val index: Int,
    private val item: MediaItem2
) {

    operator fun invoke() {
        listener?.onClipInserted(index, item)
    }

}
