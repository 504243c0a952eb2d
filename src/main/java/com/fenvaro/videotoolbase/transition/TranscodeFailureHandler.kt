package com.fenvaro.videotoolbase.transition

import app.media.CommandTools
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.TranscodeStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TranscodeFailureHandler(
    private val listener: TranscodeListener2,
    private val scope: CoroutineScope,
    private val item: MediaItem2
) {

    // Stops the running command and marks the item as canceled on the main thread.
    fun handleError(e: Throwable?) {
        CommandTools.cancelWithListener(listener)
        // The status is written on the main thread, so it changes only after this call returns.
        scope.launch(Dispatchers.Main) {
            item.transcodeStatus = TranscodeStatus.CANCELED
        }
    }

}
