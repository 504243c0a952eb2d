/*
 * Marks an item as started. It wraps its TranscodeCallback in a ListenerHandle as the holder and
 * sets STARTED before onAdd, so the optional listener sees the updated item at that index.
 */
package com.fenvaro.videotoolbase.transition

import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.TranscodeStatus
import com.fenvaro.videotoolbase.transition.MediaTransitionHelper.ListenerHandle
import com.fenvaro.videotoolbase.transition.MediaTransitionHelper.TranscodeListener

internal fun markStarted(
    item: MediaItem2,
    cmdExecListener: TranscodeCallback,
    listener: TranscodeListener?,
    index: Int,
) {
    item.transcodeHolder = ListenerHandle(cmdExecListener)
    item.transcodeStatus = TranscodeStatus.STARTED
    listener?.onAdd(index, item)
}
