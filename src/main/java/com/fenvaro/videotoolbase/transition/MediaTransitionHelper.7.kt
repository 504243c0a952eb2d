package com.fenvaro.videotoolbase.transition

import android.content.Context
import app.media.CommandListener
import app.media.CommandTools
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.TranscodeStatus
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import helpers.joinPath
import options.SpinnerOptions

object MediaTransitionHelper {

    /**
     * One lock shared by transcodeClip and convertAudio, so at most one of these steps runs at a
     * time in the whole process.
     */
    @JvmField
    val mutex = Mutex()

    interface TranscodeListener {
        fun isCancelled(): Boolean
        fun onAdd(index: Int,item: MediaItem2)
        fun onItemProgress(index: Int, item: MediaItem2, progress: Float)
        fun onItemFailed(index: Int, item: MediaItem2)
        fun onPairReady(index: Int, audio: MediaItem2?, video: MediaItem2)
        fun onClipInserted(index: Int, item: MediaItem2)
    }

    /**
     * Runs the audio step for a single clip under the shared lock.
     * If another task holds the lock, notifies [listener] and waits 300 ms after acquiring it.
     */
    suspend fun transcodeClip(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        item: MediaItem2,
        name: String,
        dir: String,
        listener: TranscodeListener?
    ) {
        // The lock state is sampled once, before waiting, so the notice and the 300 ms pause
        // happen only when the lock was already held at call time.
        val isWaiting = mutex.isLocked
        if (isWaiting) {
            // Launched separately so the listener hears about the wait while this call is still
            // suspended on the lock.
            scope.launch(Dispatchers.Default) {
                NotifyIndexedStartCoroutine(listener, index, item)
            }
        }
        // The lock is held for the whole audio step, including the pause.
        mutex.withLock {
            if (isWaiting) {
                delay(300)
            }
            // Optionally write into the "ConvertAudio" subfolder of dir
            val outputDir = if (SpinnerOptions.useSubfolder()) dir.joinPath("ConvertAudio") else dir
            dispatchAudioStep(context, scope, index, item, name, outputDir, listener, block = { target, path, listenerProduct ->
                runClipStep(
                    item,
                    target,
                    path,
                    listenerProduct
                )
            })
        }
    }

    /**
     * Cuts [item] from its start time to its fixed end time, applying its volume
     * and fades, and writes the result to [name].
     */
    fun exportClip(item: MediaItem2, name: String, listener: CommandListener) {
        CommandTools.cutAudio(
            item.filePath, name, listener,
            item.startTime, item.fixedEndTime(),
            item.volumePercent, item.fixedFadeInSec(), item.fixedFadeOutSec()
        ) { args ->
            onCutResult(
                item,
                args
            )
        }
    }

    /**
     * Converts an audio file.
     * If another task holds the lock, calls [onStart] and suspends until it is released.
     *
     * @return the output file path on success, or `null` on failure.
     */
    suspend fun convertAudio(context: Context,srcPath: String, dstPath: String, codec: String, bitrate: Int, channels: Int, format: String, sampleRate: Int, onStart: () -> Unit = {}): String? {
        // Only call onStart when we will actually wait
        val isWaiting = mutex.isLocked
        if (isWaiting) {
            onStart()
        }
        mutex.withLock {
            if (isWaiting) {
                delay(300)
            }
            val ok = MediaTransitionHelper.awaitResult { listener ->
                runAudioConversion(
                    srcPath,
                    dstPath,
                    codec,
                    bitrate,
                    channels,
                    format,
                    sampleRate,
                    listener
                )
            }
            // Returning from inside withLock still releases the lock, on failure as well as on
            // success.
            return if (ok) dstPath else null
        }
    }

    /**
     * Creates a [TranscodeCallback] for [item], launches its start handling on
     * [Dispatchers.Default] and registers cancellation cleanup on [continuation].
     *
     * @return the callback as a [CommandListener].
     */
    fun startTranscode(
        continuation: CancellableContinuation<*>,
        scope: CoroutineScope,
        item: MediaItem2,
        index: Int,
        listener: TranscodeListener?,
        scaleFactor: Float,
        block: (Boolean) -> Unit
    ): CommandListener {
        val callback = TranscodeCallback(
            item,
            scope,
            continuation,
            scaleFactor,
            block,
            listener,
            index
        )
        // Start handling runs on its own, so the callback is returned without waiting for it.
        scope.launch(Dispatchers.Default) {
            MarkStartedCoroutine(item, callback, listener, index)
        }
        // The cleanup receives the cancellation cause, which may be null.
        continuation.invokeOnCancellation {
            onTranscodeCancelled(
                callback,
                scope,
                item,
                it
            )
        }
        return callback
    }

    /**
     * Suspends until the listener handed to [block] reports a result.
     * A cancellation handler is registered for that listener.
     */
    suspend fun awaitResult(
        block: (CommandListener) -> Unit
    ): Boolean = suspendCancellableCoroutine { cont ->
        val callback = ContinuationCallback(cont)
        // The handler is registered before the block starts the work, so a cancellation during
        // start-up still reaches the callback.
        cont.invokeOnCancellation(CancelOnErrorHandler(callback))
        block(callback)
    }

    /**
     * Transcodes or cuts all clips in [list] that have not yet failed.
     */
    suspend fun transcodeAll(
        context: Context,
        scope: CoroutineScope,
        list: List<MediaItem2>,
        name: String,
        dir: String,
        flag: Int,
        listener: TranscodeListener?
    ) {
        // Cancellation is checked before each item, so a cancel stops the remaining items but
        // keeps earlier results.
        for (index in 0 until list.size) {
            val item = list[index]
            if (listener?.isCancelled() == true) return
            // Items with flag -1, or with any status other than INIT, are skipped, so a second run
            // only picks up untouched items.
            if (item.flag != -1 && item.transcodeStatus == TranscodeStatus.INIT) {
                // A flag of 1 cuts every item regardless of its own flag.
                if (flag == 1) {
                    cutAudio(context,scope, index, item, name, dir, listener)
                } else {
                    // Item flags other than 0 and 1 are ignored.
                    when (item.flag) {
                        0 -> convertToAudio(context, scope, index, item, name, dir, listener)
                        1 -> transcodeClip(context, scope, index, item, name, dir, listener)
                    }
                }
            }
        }
    }

}
