/*
 * Puts an item in the cancelled state with zero progress and no transcode holder.
 */
package com.fenvaro.videotoolbase.transition

import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.TranscodeStatus

internal fun markCanceled(item: MediaItem2) {
    item.transcodeStatus = TranscodeStatus.CANCELED
    item.transcodeProgress = 0f
    item.transcodeHolder = null
}
