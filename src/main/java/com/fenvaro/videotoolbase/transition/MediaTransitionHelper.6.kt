package com.fenvaro.videotoolbase.transition

import android.content.Context
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import settings.SpinnerOptions
import ui.helpers.PathUtils

/**
 * Every entry point here runs under the one shared mutex, so only one merge, mix or conversion
 * runs at a time.
 */
object MediaTransitionHelper {

    interface TranscodeListener {
        fun onAdd(pairIndex: Int, pendingItem: MediaItem2)
        fun onItemProgress(pairIndex: Int, item: MediaItem2, progress: Float)
        fun onClipInserted(pairIndex: Int, newClip: MediaItem2)
        fun onPairReady(pairIndex: Int, first: MediaItem2, second: MediaItem2)
        fun onItemFailed(pairIndex: Int, item: MediaItem2)
        fun isCancelled(): Boolean
    }

    /**
     * Public so callers outside this object can take or check the same lock.
     */
    @JvmField
    val mutex: Mutex = Mutex()

    suspend fun mergeAudio(
        context: Context,
        scope: CoroutineScope,
        mediaList: MutableList<MediaItem2>,
        pendingItem: MediaItem2,
        traceId: String,
        saveDir: String,
        volume: Float,
        listener: TranscodeListener,
    ) {
        Logger.log("MediaTransitionHelper", " audioConcat ")
        // another task holds the lock: report the pending item before waiting
        val locked = mutex.isLocked
        if (locked) scope.launch(Dispatchers.c()) { listener.onAdd(0, pendingItem) }
        mutex.withLock {
            // The pause happens only when the lock was seen held on entry, leaving the listener
            // time to show the queued item first.
            if (locked) delay(300)
            // With subfolders enabled, output goes into a child folder of saveDir named after the
            // tool; otherwise it goes into saveDir itself.
            val targetSaveDir = if (SpinnerOptions.isSubfolderEnabled()) {
                PathUtils.joinPath(saveDir, "AudioMerger")
            } else {
                saveDir
            }
            transitionAudio(context, scope, 0, pendingItem, traceId, targetSaveDir, listener, volume) { pair, traceId1, listener1 ->
                onAudioMerged(mediaList, pendingItem, pair, traceId1, listener1)
            }
        }
    }

    /**
     * Same locking and queue reporting as mergeAudio, but output goes to the mixer folder and the
     * result goes to onAudioMixed.
     */
    suspend fun mixAudio(
        context: Context,
        scope: CoroutineScope,
        mediaList: MutableList<MediaItem2>,
        pendingItem: MediaItem2,
        traceId: String,
        saveDir: String,
        volume: Float,
        listener: TranscodeListener,
    ) {
        val locked = mutex.isLocked
        if (locked) {
            scope.launch(Dispatchers.c()) {
                listener.onAdd(0, pendingItem)
            }
        }
        mutex.withLock {
            if (locked) delay(300)
            val targetSaveDir = if (SpinnerOptions.isSubfolderEnabled()) {
                PathUtils.joinPath(saveDir, "AudioMixer")
            } else {
                saveDir
            }
            transitionAudio(context, scope, 0, pendingItem, traceId, targetSaveDir, listener, volume) { pair, traceId, listener ->
                onAudioMixed(mediaList, pendingItem, pair, traceId, listener)
            }
        }
    }

    /**
     * Unlike the audio paths, the caller's pairIndex is passed through instead of 0.
     */
    suspend fun applyTransitionMode7(
        context: Context,
        scope: CoroutineScope,
        pairIndex: Int,
        pendingItem: MediaItem3,
        traceId: String,
        saveDir: String,
        listener: TranscodeListener,
    ) {
        val locked = mutex.isLocked
        if (locked) scope.launch(Dispatchers.c()) { listener.onAdd(pairIndex, pendingItem) }
        mutex.withLock {
            if (locked) delay(300)
            val targetSaveDir = if (SpinnerOptions.isSubfolderEnabled()) {
                PathUtils.joinPath(saveDir, "ConvertVideo")
            } else {
                saveDir
            }
            transitionVideoOnly(context, scope, pairIndex, pendingItem, traceId, targetSaveDir, listener) { pair, id, listener ->
                onVideoConverted(pendingItem, pair, id, listener)
            }
        }
    }
}
