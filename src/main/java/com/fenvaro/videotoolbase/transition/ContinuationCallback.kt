/*
 * Turns CommandListener events into the result of a suspended Boolean continuation. Success
 * resumes it with true. Failure or cancellation resumes it with false. Progress is only logged.
 */
package com.fenvaro.videotoolbase.transition

import app.media.CommandListener
import com.fenvaro.audiotool.commonlib.utils.Logger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ContinuationCallback(val continuation: CancellableContinuation<Boolean>) :
    CommandListener {
    override fun onProgress(progress: Float) {
        Logger.logd("MediaTransitionHelper", "simpleGetTranscodeFile $progress")
    }

    override fun onFailure() {
        Logger.logd("MediaTransitionHelper", "simpleGetTranscodeFile onFailure")
        // The isActive check means a second terminal event, or one arriving after cancellation,
        // does not resume the continuation again. A repeated resume would throw.
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }

    override fun onSuccess() {
        Logger.logd("MediaTransitionHelper", "simpleGetTranscodeFile onSuccess")
        // Once the awaiting coroutine is cancelled, a late success is only logged and the
        // continuation is not touched.
        if (continuation.isCancelled) {
            Logger.logd("MediaTransitionHelper", "block.isCancelled ")
            return
        }
        if (continuation.isActive) {
            continuation.resume(true)
        }
    }

    override fun onCancel() {
        Logger.logd("MediaTransitionHelper", "simpleGetTranscodeFile onCancel")
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }

}
