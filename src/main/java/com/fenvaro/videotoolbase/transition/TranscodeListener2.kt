/*
 * Bridges a command's callbacks to a coroutine suspended on a transcode result. Progress is
 * forwarded to the UI on the main dispatcher. Failure, cancellation and success clear the item's
 * transcode holder and push a final progress of 1, except that success does neither once the
 * waiter was cancelled. Only success resumes the waiter with true. Each resume is guarded by
 * isActive, because resuming a finished continuation throws.
 */
package com.fenvaro.videotoolbase.transition

import app.media.CommandListener
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.videotoolbase.data.MediaItem2
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

internal class TranscodeListener2(
    private val continuation: CancellableContinuation<Boolean>,
    private val scope: CoroutineScope,
    private val item: MediaItem2,
    private val updateProgress: (Float) -> Unit
) : CommandListener {


    override fun onProgress(progress: Float) {
        Logger.log("MediaTransitionHelper", "simpleGetTranscodeFile $progress")
        scope.launch(Dispatchers.Main) {
            updateProgress(progress)
        }
    }


    override fun onFailure() {
        Logger.log("MediaTransitionHelper", "simpleGetTranscodeFile onFailure")
        scope.launch(Dispatchers.Main) {
            item.transcodeHolder = null
            updateProgress(1f)
        }
        // The UI update above is only launched, so the waiter may resume before the holder is
        // cleared on the main thread.
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }

    override fun onSuccess() {
        Logger.log("MediaTransitionHelper", "simpleGetTranscodeFile onSuccess")
        // A cancelled waiter gets no UI update on success, so the holder stays set and progress is
        // not finalized.
        if (continuation.isCancelled) {
            Logger.log("MediaTransitionHelper", "block.isCancelled ")
            return
        }
        scope.launch(Dispatchers.Main) {
            item.transcodeHolder = null
            updateProgress(1f)
        }
        if (continuation.isActive) {
            continuation.resume(true)
        }
    }

    override fun onCancel() {
        Logger.log("MediaTransitionHelper", "simpleGetTranscodeFile onCancel")
        scope.launch(Dispatchers.Main) {
            item.transcodeHolder = null
            updateProgress(1f)
        }
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }

}
