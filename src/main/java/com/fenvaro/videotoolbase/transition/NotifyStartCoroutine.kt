/*
 * Reports an item through onClipInserted at fixed index 0; a null listener skips it.
 */
package com.fenvaro.videotoolbase.transition

import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.transition.MediaTransitionHelper.TranscodeListener

internal fun notifyStart(listener: TranscodeListener?, item: MediaItem2) {
    listener?.onClipInserted(0, item)
}
