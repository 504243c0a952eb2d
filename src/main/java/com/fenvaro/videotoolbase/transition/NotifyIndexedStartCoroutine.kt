/*
 * Reports an item at the given index through onClipInserted; a null listener does nothing.
 */
package com.fenvaro.videotoolbase.transition

import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.transition.MediaTransitionHelper.TranscodeListener

internal fun notifyIndexedStart(listener: TranscodeListener?, index: Int, item: MediaItem2) {
    listener?.onClipInserted(index, item)
}
