package com.fenvaro.videotoolbase.transition

import android.content.Context
import com.fenvaro.videotoolbase.data.MediaItem3
import com.fenvaro.videotoolbase.data.TemplatePageViewHolder
import ui.helpers.PathUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import settings.SpinnerOptions

// This file shows one part of the MediaTransitionHelper object, which holds the
// audio and video transcoding steps that share a single mutex. This part covers
// the steps that convert to audio, cut audio and convert to GIF.
// Members used here, declared in other parts:
// suspend fun runTranscodeStep(context: Context, scope: CoroutineScope, index: Int, item: TemplatePageViewHolder, name: String, path: String, listener: TranscodeListener, progress: Float, callback: (TemplatePageViewHolder, String, CommandListener) -> Unit): Boolean
//     (progress has a default value)
// suspend fun transitionVideo(context: Context, scope: CoroutineScope, index: Int, item: MediaItem3, name: String, path: String, listener: TranscodeListener, callback: (MediaItem3, String, CommandListener) -> Unit): Boolean
// fun runVideoToAudio(source: TemplatePageViewHolder, item: TemplatePageViewHolder, output: String, listener: CommandListener)
// fun runAudioCut(item: TemplatePageViewHolder, output: String, listener: CommandListener)
// fun runVideoToGif(source: MediaItem3, item: MediaItem3, output: String, listener: CommandListener)
object MediaTransitionHelper {

    /**
     * One lock shared by every transcoding step, so only one step runs at a time and the others
     * wait in turn. Mutex is not reentrant: calling one of these steps from inside a locked step
     * would wait forever.
     */
    val mutex: Mutex = Mutex()

    suspend fun convertVideoToAudio(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        item: TemplatePageViewHolder,
        name: String,
        path: String,
        listener: TranscodeListener
    ) {
        // The lock state is read before waiting for the lock. Only a call that finds another step
        // running reports onAdd, so the item is announced as queued.
        val isAnyRunning = mutex.isLocked
        if (isAnyRunning) {
            // This is launched without waiting for it, so onAdd runs on the main thread while this
            // call goes on to wait for the lock.
            scope.launch(Dispatchers.Main) { listener.onAdd(index, item) }
        }
        // The lock is held until runTranscodeStep returns, which is after the step's callback has
        // finished.
        mutex.withLock {
            // Wait briefly when another step was holding the lock
            if (isAnyRunning) delay(300)
            // When sub-folders are enabled, output goes to a "VideoToAudio" child of path.
            // Otherwise it goes to path itself.
            runTranscodeStep(
                context,
                scope,
                index,
                item,
                name,
                if (SpinnerOptions.isSubFolderEnabled()) PathUtils.childPath(path, "VideoToAudio") else path,
                listener,
            ) { result, output, callback ->
                runVideoToAudio(item, result, output, callback)
            }
        }
    }

    suspend fun cutAudio(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        item: TemplatePageViewHolder,
        name: String,
        path: String,
        listener: TranscodeListener
    ) {
        val isAnyRunning = mutex.isLocked
        if (isAnyRunning) {
            scope.launch(Dispatchers.Main) { listener.onAdd(index, item) }
        }
        mutex.withLock {
            // Wait briefly when another step was holding the lock
            if (isAnyRunning) delay(300)
            runTranscodeStep(
                context,
                scope,
                index,
                item,
                name,
                if (SpinnerOptions.isSubFolderEnabled()) PathUtils.childPath(path, "AudioCutter") else path,
                listener,
            ) { result, output, callback ->
                runAudioCut(result, output, callback)
            }
        }
    }

    suspend fun convertToGif(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        item: MediaItem3,
        name: String,
        path: String,
        listener: TranscodeListener
    ) {
        val isAnyRunning = mutex.isLocked
        if (isAnyRunning) {
            scope.launch(Dispatchers.Main) { listener.onAdd(index, item) }
        }
        mutex.withLock {
            // Wait briefly when another step was holding the lock
            if (isAnyRunning) delay(300)
            // GIF output takes the video route through transitionVideo. It goes to a "VideoGif"
            // child folder when sub-folders are enabled.
            transitionVideo(
                context,
                scope,
                index,
                item,
                name,
                if (SpinnerOptions.isSubFolderEnabled()) PathUtils.childPath(path, "VideoGif") else path,
                listener,
            ) { result, output, callback ->
                runVideoToGif(item, result, output, callback)
            }
        }
    }

    interface TranscodeListener {
        fun onAdd(index: Int, item: TemplatePageViewHolder)
        fun onClipInserted(index: Int, item: TemplatePageViewHolder)
        fun onItemProgress(index: Int, item: TemplatePageViewHolder, percent: Float)
        fun onItemFailed(index: Int, item: TemplatePageViewHolder)
        fun onPairReady(
            index: Int,
            front: TemplatePageViewHolder,
            back: TemplatePageViewHolder
        )

        fun isCancelled(): Boolean
    }
}
