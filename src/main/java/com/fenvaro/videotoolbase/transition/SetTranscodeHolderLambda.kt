/*
 * Invoking it attaches a handle wrapping the given command listener to the item, replacing any
 * holder it had.
 */
package com.fenvaro.videotoolbase.transition

import com.fenvaro.videotoolbase.data.MediaItem2

internal class SetTranscodeHolderLambda(
    private val item: MediaItem2,
    private val cmdExecListener: TranscodeListener2
) {

    operator fun invoke() {
        item.transcodeHolder = MediaTransitionHelper.ListenerHandle(cmdExecListener)
    }

}
