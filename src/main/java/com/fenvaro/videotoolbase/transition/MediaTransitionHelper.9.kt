package com.fenvaro.videotoolbase.transition

import android.content.Context
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.TranscodeStatus
import com.fenvaro.videotoolbase.data.VideoItem
import ui.helpers.PathUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.media.CommandListener
import app.media.CommandTools
import options.SpinnerOptions
import java.io.File
import kotlin.coroutines.resume

object MediaTransitionHelper {

    interface TranscodeListener {
        fun onAdd(index: Int, item: MediaItem2)
        fun onItemProgress(index: Int, item: MediaItem2, progress: Float)
        fun onClipInserted(index: Int, item: MediaItem2)
        fun onPairReady(index: Int, item: MediaItem2, item2: MediaItem2)
        fun onItemFailed(index: Int, item: MediaItem2)
        fun isCancelled(): Boolean
    }

    class ListenerHandle(val listener: CommandListener) {
        fun unregister() {
            // Cancels the commands that CommandTools runs for this listener.
            CommandTools.instance.cancelWithListener(listener)
        }
    }

    private val mutex = Mutex()

    // Runs the transition selected by [mode] on every item that is still waiting to be transcoded.
    suspend fun transcodeAll(
        context: Context, scope: CoroutineScope, items: List<MediaItem2>, ext: String, name: String,
        mode: Int, transitionListener: TranscodeListener?
    ) {
        val size = items.size
        for (index in 0 until size) {
            val item = items[index]
            // Cancellation is checked between items only, so an item already started runs to its
            // end before the loop stops.
            if (transitionListener != null && transitionListener.isCancelled()) {
                break
            }
            // Items with flag -1 or not in INIT are skipped; a mode outside 0–4, 6 and 7 does
            // nothing.
            if (item.flag != -1 && item.transcodeStatus == TranscodeStatus.INIT) {
                when (mode) {
                    // These modes cast the item to VideoItem and throw if it is not one.
                    0 -> transitionVideoLocked(context, scope, index, item as VideoItem,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    1 -> applyTransitionMode1(context, scope, index, item as VideoItem,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    2 -> applyTransitionMode2(context, scope, index, item as VideoItem,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    3 -> applySpeed(context, scope, index, item as VideoItem,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    4 -> applyRotate(context, scope, index, item as VideoItem,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    6 -> applyReverse(context, scope, index, item as VideoItem,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    // Mode 7 uses the ext passed in; the other modes derive the extension from the
                    // item's postfix and flag.
                    7 -> applyTransitionMode7(context, scope, index, item as VideoItem, ext, name, transitionListener)
                }
            }
        }
    }

    // Suspends until the callback handed to [register] reports whether [item] was processed.
    suspend fun awaitTransitionCallback(
        scope: CoroutineScope,
        item: MediaItem2,
        onResult: (Boolean) -> Unit,
        register: ((Boolean) -> Unit) -> Unit
    ): Boolean = suspendCancellableCoroutine { cont ->
        val callback: (Boolean) -> Unit = { success ->
            scope.launch(Dispatchers.Main) { onResult(success) }
            if (cont.isActive) {
                // Only the first report resumes the caller; later calls still post onResult to the
                // main thread but leave the continuation alone.
                cont.resume(success)
            }
        }
        // An item with flag -1 reports failure straight away on the main thread, without waiting
        // for the registered source to answer.
        scope.launch(Dispatchers.Main) {
            if (item.flag == -1) {
                callback(false)
            }
        }
        // A cancelled wait on an item still in INIT reports false, so onResult still learns of the
        // failure even though the continuation is gone.
        cont.invokeOnCancellation {
            if (item.transcodeStatus == TranscodeStatus.INIT) {
                scope.launch(Dispatchers.Main) { callback(false) }
            }
        }
        register(callback)
    }

    suspend fun transitionAudio(
        context: Context, scope: CoroutineScope, index: Int, item: MediaItem2, ext: String, name: String,
        transitionListener: TranscodeListener?, factor: Float,
        lambdaRef: (MediaItem2, String, CommandListener) -> Unit
    ) = suspendCancellableCoroutine<Boolean> { cont ->
        Logger.e("MediaTransitionHelper", "transitionAudio: ${item.fileName}")
        // The output file is named by the current time in milliseconds, for example
        // "<dir>/<millis>.m4a" when ext is "m4a".
        val out = SpinnerOptions.outputDir(context) + File.separator + System.currentTimeMillis() + "." + ext
        lambdaRef(item, out, startAudioStep(cont, scope, item, index, transitionListener, factor,
            AudioSaveAction(scope, context, out, name, item, ext)))
    }

    suspend fun transitionVideo(
        context: Context, scope: CoroutineScope, index: Int, video: VideoItem, ext: String, name: String,
        transitionListener: TranscodeListener?,
        lambdaRef: (VideoItem, String, CommandListener) -> Unit
    ) = suspendCancellableCoroutine<Boolean> { cont ->
        Logger.e("MediaTransitionHelper", "transitionVideo: ${video.fileName}")
        val out = SpinnerOptions.outputDir(context) + File.separator + System.currentTimeMillis() + "." + ext
        val listener = startAudioStep(cont, scope, video, index, transitionListener,
            callback = AudioProcessListener(scope, context, out, name, video, ext))
        lambdaRef(video, out, listener)
    }

    suspend fun transitionVideoOnly(
        context: Context, scope: CoroutineScope, index: Int, video: VideoItem, ext: String, name: String,
        transitionListener: TranscodeListener?,
        lambdaRef: (VideoItem, String, CommandListener) -> Unit
    ) = suspendCancellableCoroutine<Boolean> { cont ->
        Logger.e("MediaTransitionHelper", "transitionVideo: ${video.fileName}")
        val out = SpinnerOptions.outputDir(context) + File.separator + System.currentTimeMillis() + "." + ext
        val listener = startAudioStep(cont, scope, video, index, transitionListener,
            callback = SaveMediaAction(scope, context, out, name, video, ext))
        lambdaRef(video, out, listener)
    }

    // Only one video is transcoded at a time; a queued item is reported before it waits for the lock.
    private suspend fun transitionVideoLocked(
        context: Context, scope: CoroutineScope, index: Int, video: VideoItem, ext: String, name: String,
        transitionListener: TranscodeListener?
    ) {
        var waited = false
        // onAdd is sent only when another video holds the lock, so the listener can show this item
        // as queued before it blocks.
        if (mutex.isLocked) {
            scope.launch(Dispatchers.Main) { transitionListener?.onAdd(index, video) }
            waited = true
        }
        mutex.withLock {
            if (waited) {
                // The pause is added only for items that had to wait, not for the first one to get
                // the lock.
                delay(300L)
            }
            // outName is name combined with "VideoCutter" when needsAppSuffix() is true, else name
            // unchanged.
            val outName = if (SpinnerOptions.needsAppSuffix()) PathUtils.combine(name, "VideoCutter") else name
            transitionVideoOnly(context, scope, index, video, ext, outName, transitionListener) { item, out, listener ->
                runVideoStep(video, item, out, listener)
            }
        }
    }

}
