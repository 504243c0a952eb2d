package com.fenvaro.videotoolbase.transition

import android.content.Context
import app.media.CommandListener
import app.media.CommandTools
import com.fenvaro.videotoolbase.data.MediaItem
import com.fenvaro.videotoolbase.data.VideoItem
import kotlinx.coroutines.sync.Mutex
import settings.SpinnerOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.helpers.PathUtils

object MediaTransitionHelper {

    fun mergeCallback(item: MediaItem, newList: MutableList<String>) {
        runMergeCommands(item, newList)
    }

    fun taskErrorCallback(callback: TranscodeCallback, scope: CoroutineScope, item: MediaItem, th: Throwable) {
        onTaskError(callback, scope, item, th)
    }

    fun speedCallback(videoItem: VideoItem, newList: MutableList<String>) {
        runSpeedCommands(videoItem, newList)
    }

    fun cropCallback(
        videoItem: VideoItem,
        newList: MutableList<String>,
    ) {
        runCropCommands(videoItem, newList)
    }

    fun extractAudioCallback(
        audio: MediaItem,
        outputItem: MediaItem,
        combinePath: String,
        combineListener: CommandListener
    ) {
        extractAudio(audio, outputItem, combinePath, combineListener)
    }

    fun transcodeCallback(item: VideoItem, newList: MutableList<String>) {
        runTranscodeCommands(item, newList)
    }

    interface TranscodeListener {
        fun onAdd(index: Int, item: MediaItem)
        fun onItemProgress(index: Int, item: MediaItem, progressValue: Float)
        fun onItemFailed(index: Int, item: MediaItem?)
        fun isCancelled(): Boolean
        fun onClipInserted(index: Int, clip: MediaItem)
        fun onPairReady(first: Int, second: MediaItem, third: MediaItem)
    }

    /**
     * Shared by both transition modes, so only one compress or crop transition runs at a time; a
     * later caller suspends in lock() until the current one unlocks.
     */
    private val mutex = Mutex()

    fun reverseCallback(
        item: VideoItem,
        input: VideoItem,
        output: String,
        listener: CommandListener
    ) {
        reverseVideo(item, input, output, listener)
    }

    fun rotateCallback(
        item: VideoItem,
        input: VideoItem,
        output: String,
        listener: CommandListener
    ) {
        rotateVideo(item, input, output, listener)
    }

    fun editClip(
        audio: MediaItem,
        commandListOutput: String,
        combineListener: CommandListener
    ) {
        // Flag 0 extracts audio and tags the command with metadata, and flag 1 exports the clip;
        // any other flag starts no command.
        when (audio.flag) {
            0 -> {
                CommandTools.instance.extractAudio(
                    audio.filePath,
                    commandListOutput,
                    audio.startTime,
                    audio.fixedEndTime(),
                    audio.volumePercent,
                    combineListener
                ) { newList ->
                    titleCallback(audio, newList)
                }
            }

            1 -> {
                exportClip(audio, commandListOutput, combineListener)
            }
        }
    }

    private fun titleCallback(
        audio: MediaItem,
        newList: MutableList<String>
    ) {
        // Title comes from the item, and artist and album come from settings.
        CommandTools.instance.appendMetadata(
            newList,
            audio.title,
            SpinnerOptions.metadataArtist(),
            SpinnerOptions.metadataAlbum()
        )
    }

    private fun compressCallback(
        videoItem: VideoItem,
        input: VideoItem,
        output: String,
        listener: CommandListener
    ) {
        compressVideo(videoItem, input, output, listener)
    }

    suspend fun applyTransitionMode1(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        videoItem: VideoItem,
        audioPath: String,
        videoFile: String,
        listener: TranscodeListener
    ) {
        var wasLocked = false
        // another task holds the lock: notify the listener before waiting for it
        if (mutex.isLocked){
            // Launched rather than called inline, so the listener learns the item is queued
            // without waiting for the lock to free up.
            scope.launch(Dispatchers.Default) {
                listener.onAdd(index, videoItem)
            }
            wasLocked = true
        }
        mutex.lock()
        try {
            // The pause happens only after waiting behind another task; a call that found the lock
            // free starts at once.
            if (wasLocked) {
                delay(300L)
            }
            // With subfolders on, output goes into a "VideoCompress" directory under videoFile;
            // otherwise it goes straight into videoFile.
            val cacheDirPath =
                if (SpinnerOptions.useSubfolders()){
                    PathUtils.joinPath(videoFile, "VideoCompress")
                }else{
                    videoFile
                }
            transitionVideoOnly(context,scope,index,videoItem,audioPath,cacheDirPath,listener,
                onClip = { input, output, listener ->
                compressCallback(videoItem,input,output,listener)
            })
        }finally {
            // Runs even if transitionVideoOnly throws or the coroutine is cancelled, so waiting
            // callers are not blocked forever.
            mutex.unlock()
        }
    }

    /**
     * Same queuing and delay as applyTransitionMode1, but clips go through cropVideo and the
     * subfolder is "VideoCrop".
     */
    suspend fun applyTransitionMode2(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        videoItem: VideoItem,
        audioPath: String,
        videoFile: String,
        listener: TranscodeListener
    ) {
        var wasLocked = false
        // another task holds the lock: notify the listener before waiting for it
        if (mutex.isLocked){
            scope.launch(Dispatchers.Default) {
                listener.onAdd(index, videoItem)
            }
            wasLocked = true
        }
        mutex.lock()
        try {
            if (wasLocked) {
                delay(300L)
            }
            val cacheDirPath =
                if (SpinnerOptions.useSubfolders()){
                    PathUtils.joinPath(videoFile, "VideoCrop")
                }else{
                    videoFile
                }
            transitionVideoOnly(context,scope,index,videoItem,audioPath,cacheDirPath,listener,
                onClip = { input, output, listener ->
                    cropVideo(videoItem,input,output,listener)
                })
        }finally {
            mutex.unlock()
        }
    }

}
