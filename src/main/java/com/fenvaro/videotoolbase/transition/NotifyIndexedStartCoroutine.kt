package com.fenvaro.videotoolbase.transition

import com.fenvaro.videotoolbase.data.MediaItem
import com.fenvaro.videotoolbase.transition.MediaTransitionHelper.TranscodeListener

/**
 * Same as notifyStart, but the caller supplies the position.
 */
internal fun notifyIndexedStart(listener: TranscodeListener?, index: Int, item: MediaItem) {
    listener?.onClipInserted(index, item)
}
