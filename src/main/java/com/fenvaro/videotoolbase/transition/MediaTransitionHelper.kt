/*
 * Runs media jobs as command lines built by CommandTools and hands each finished output to a save
 * action. Most public steps check the shared mutex, report onAdd when they must wait, take the
 * lock, pause 300 ms if they waited, pick an output folder, and call transitionVideoOnly,
 * transitionVideo or transitionAudio. Those functions suspend on a cancellable continuation and
 * make a millisecond-stamped output path. They then pass a TranscodeCallback from startTranscode
 * to a builder lambda that starts the command, and most builders append title, artist and album
 * metadata. The list entry points run the steps one item at a time and stop once the listener
 * reports cancellation.
 */
package com.fenvaro.videotoolbase.transition

import android.content.Context
import android.provider.MediaStore
import app.media.CommandListener
import app.media.CommandTools
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.audiotool.commonlib.utils.MediaSaveHelper
import com.fenvaro.audiotool.commonlib.utils.Size2
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3
import com.fenvaro.videotoolbase.data.TranscodeStatus
import ui.helpers.joinPath
import java.io.File
import java.util.ArrayList
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import options.SpinnerOptions
import ui.helpers.PathUtils

/**
 * The video tools' transcoding steps (trim, compress, crop, reverse, rotate, speed, GIF, audio
 * extraction, cut, merge, mix and format conversion), run through CommandTools' ffmpeg commands.
 * The steps share one mutex, so one job runs at a time, and report to one TranscodeListener.
 */
object MediaTransitionHelper {

    /** Events of a transcoding job, per item of the job's list. */
    interface TranscodeListener {
        /**
         * The locked steps call this from a launched coroutine, and only when they find the mutex
         * already held, so the item can show as queued. transcodeAudioItems also calls it directly
         * for its base item at index 0.
         */
        fun onAdd(index: Int, item: MediaItem2)
        fun onItemProgress(index: Int, item: MediaItem2, progress: Float)
        fun onItemFailed(index: Int, item: MediaItem2)
        /**
         * This is the only event that FirstItemNotify and the ItemNotify classes forward.
         */
        fun onClipInserted(index: Int, item: MediaItem2)
        fun onPairReady(index: Int, item: MediaItem2, item2: MediaItem2)
        /**
         * The list loops poll this before each item, and true ends the loop. Nothing here stops a
         * job that is already running.
         */
        fun isCancelled(): Boolean
    }

    /** Held while a job runs; a second job waits for it. */
    val mutex: Mutex = Mutex()

    /**
     * Always forwards its item with index 0. With a null listener, notifyListener does nothing.
     */
    class FirstItemNotify(private val listener: TranscodeListener?, val item: MediaItem2) {

        // Marked suspend but only calls a plain listener method, so it returns without suspending.
        suspend fun notifyListener() {
            listener?.onClipInserted(0, item)
        }
    }

    /**
     * Keeps one listener, index and item and forwards them to onClipInserted. Every ItemNotify
     * class has this same body and differs only in whether the item is typed MediaItem2 or
     * MediaItem3, and onClipInserted accepts either as a MediaItem2.
     */
    class ItemNotifyD(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem2
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyI(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyM(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyO(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem2
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyS(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyQ(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyG(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyC(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyE(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    class ItemNotifyK(
        private val listener: TranscodeListener?,
        val index: Int,
        val item: MediaItem3
    ) {

        suspend fun notifyListener() {
            listener?.onClipInserted(index, item)
        }
    }

    // Saves the cached output into the media store on the IO dispatcher and reports
    // the saved item, or null when no uri was created.
    class SaveMediaAction(
        private val scope: CoroutineScope,
        private val context: Context,
        private val cachePath: String,
        private val relativePath: String,
        private val item: MediaItem3,
        private val outputType: String
    ) {

        /**
         * All the work runs in a coroutine launched in scope on Dispatchers.IO, so this returns at
         * once. success is called later from saveToMediaStore's result lambda, on whatever thread
         * that helper uses, because nothing here switches dispatcher.
         */
        fun saveMedia(success: (MediaItem3?) -> Unit) {
            scope.launch(Dispatchers.IO) {
                // Read once, so the same root goes to saveToMediaStore and into the path reported
                // back.
                val rootPath = SpinnerOptions.getRootFolder()
                // Taken once, so the stored record and the returned MediaItem3 carry the same
                // modification time.
                val dateModified = System.currentTimeMillis()
                MediaSaveHelper.saveToMediaStore(
                    context.contentResolver,
                    cachePath,
                    rootPath,
                    relativePath,
                    item.title,
                    dateModified,
                    outputType,
                    {
                        // Fills only what the helper left unset, and a missing duration falls back
                        // to the item's durationCurrent.
                        if (!it.containsKey(MediaStore.MediaColumns.DURATION)) {
                            it.put(
                                MediaStore.MediaColumns.DURATION,
                                item.durationCurrent
                            )
                        }
                        // Only WIDTH is checked. When it is absent, both WIDTH and HEIGHT are
                        // written from scaledOutPutSize.
                        if (!it.containsKey(MediaStore.MediaColumns.WIDTH)) {
                            val size = item.scaledOutPutSize()
                            it.put(MediaStore.MediaColumns.WIDTH, size.width)
                            it.put(MediaStore.MediaColumns.HEIGHT, size.height)
                        }
                    },
                    { newTitle, uri, mime, duration, fileSize, type ->
                        if (uri == null) {
                            // No uri means nothing was stored, so the caller gets null instead of
                            // an item.
                            success.invoke(null)
                        } else {
                            // Uses the title the helper returned, not item.title. For root "r",
                            // relativePath "VideoCrop", newTitle "clip" and type "mp4" this gives
                            // "r/VideoCrop/clip.mp4".
                            val resultPath =
                                rootPath.plus("/$relativePath/$newTitle.$outputType")
                            Logger.info("MediaTransitionHelper", "save media success $resultPath")
                            // A duration of 0 or less from the helper is replaced by the item's
                            // durationCurrent, and the size is the item's scaled output size.
                            val savedItem = MediaItem3(
                                resultPath, mime,
                                uri, if (duration > 0) duration else item.durationCurrent,
                                dateModified, fileSize, type, item.scaledOutPutSize()
                            )
                            success.invoke(savedItem)
                        }
                    })
            }
        }
    }

    /**
     * Per-item events plus a cancel query. In this object only updateTranscodeProgress calls into
     * it, through onItemProgress.
     */
    interface ItemTaskListener {
        fun onItemFinished(index: Int, media: MediaItem2, output: MediaItem2)

        fun onItemStarted(index: Int, media: MediaItem2)

        fun onItemProgress(index: Int, media: MediaItem2, progress: Float)

        fun isCanceled(): Boolean

        fun onItemFailed(index: Int, media: MediaItem2)

        fun onItemCanceled(index: Int, media: MediaItem2)
    }


    /**
     * The input file, time range, volume and output size come from media, while the metadata title
     * comes from video. The caller here passes the same item as both.
     */
    private fun cutVideo(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoCut start ${media.filePath}")
        // The trailing lambda receives the argument list that CommandTools builds, and
        // runCutCommands appends metadata to it. The end of the range is fixedEndTime, not a raw
        // end value.
        CommandTools.scaleVideoByTime(
            media.filePath, path, media.startTime, media.fixedEndTime(), media.volumePercent,
            media.outPutSize.width, media.outPutSize.height, lis, { commands ->
                this@MediaTransitionHelper.runCutCommands(video, commands)
            }
        )
    }

    /**
     * Appends media's title plus the artist and album from SpinnerOptions. Every run*Commands
     * helper and titleCallback in this object has this same body.
     */
    private fun runCutCommands(media: MediaItem3, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * Scales to scaledOutPutSize rather than the raw outPutSize, and passes media.quality along
     * with the trim range and volume.
     */
    private fun compressVideo(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoCompress start ${media.filePath}")
        val resolution: Size2 = media.scaledOutPutSize()
        CommandTools.resizeVideoWithVolume(
            media.filePath, path, media.quality, resolution.width, resolution.height,
            media.startTime, media.fixedEndTime(), media.volumePercent,
            lis, { commands ->
                this@MediaTransitionHelper.runCompressCommands(video, commands)
            }
        )
    }

    private fun runCompressCommands(media: MediaItem3, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * The crop rectangle is outPutSize placed at outPutLeftTop, and the trim range and volume go
     * into the same command.
     */
    private fun cropVideo(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoCrop start ${media.filePath}")
        CommandTools.cropVideoByTime(
            media.filePath, path, media.startTime, media.fixedEndTime(), media.volumePercent,
            media.outPutSize.width, media.outPutSize.height,
            media.outPutLeftTop.x, media.outPutLeftTop.y, lis, { commands ->
                this@MediaTransitionHelper.runCropCommands(video, commands)
            }
        )
    }

    private fun runCropCommands(media: MediaItem3, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * Builds its command through CommandTools.splitVideoAsync from the trim range and volume only.
     */
    private fun reverseVideo(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoReverse start ${media.filePath}")
        CommandTools.splitVideoAsync(
            media.filePath, path, media.startTime, media.fixedEndTime(),
            media.volumePercent, lis, { commands ->
                this@MediaTransitionHelper.runReverseCommands(video, commands)
            }
        )
    }

    private fun runReverseCommands(media: MediaItem3, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * Both flip flags and rotateCurrent go into one command, together with the trim range and
     * volume.
     */
    private fun rotateVideo(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "rotateVideo start ${media.filePath}")
        CommandTools.rotateVideo(
            media.filePath, path, media.flipHorizontal, media.flipVertical, media.rotateCurrent,
            media.startTime, media.fixedEndTime(),
            media.volumePercent, lis
        ) { commands ->
            this@MediaTransitionHelper.runRotateCommands(video, commands)
        }
    }

    private fun runRotateCommands(media: MediaItem3, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * speedRate is passed with the trim range and volume, and metadata comes from video.
     */
    private fun changeVideoSpeed(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoSpeed start ${media.filePath}")
        CommandTools.changeVideoSpeed(
            media.filePath, path, media.speedRate, media.startTime, media.fixedEndTime(),
            media.volumePercent, lis
        ) { commands ->
            this@MediaTransitionHelper.runSpeedCommands(video, commands)
        }
    }

    private fun runSpeedCommands(media: MediaItem3, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * Typed on MediaItem2, so convertVideoToAudio and extractAudioCallback can pass plain items.
     * media supplies the file and range, and video supplies the title.
     */
    private fun extractAudio(
        video: MediaItem2,
        media: MediaItem2,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoToAudio start")
        CommandTools.extractAudio(
            media.filePath, path, media.startTime, media.fixedEndTime(),
            media.volumePercent, lis, { commands ->
                this@MediaTransitionHelper.runExtractAudioCommands(video, commands)
            }
        )
    }

    private fun runExtractAudioCommands(media: MediaItem2, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * Logs, then does exactly what exportClip does.
     */
    private fun baseAudioClip(media: MediaItem2, path: String, lis: CommandListener) {
        Logger.log("MediaTransitionHelper", "baseAudioClip start")
        exportClip(media, path, lis)
    }

    /**
     * Uses the GIF-specific size and end time (scaledGifOutPutSize, fixedGifEndTime) along with
     * media.fps. No volume is passed to this command.
     */
    private fun videoToGif(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoToGif start ${media.filePath}")
        val resolution: Size2 = media.scaledGifOutPutSize()
        CommandTools.convertToGif(
            media.filePath, path, media.startTime, media.fixedGifEndTime(),
            resolution.width, resolution.height, lis, media.fps, { commands ->
                this@MediaTransitionHelper.runGifCommands(video, commands)
            }
        )
    }

    private fun runGifCommands(media: MediaItem3, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * Joins the files listed in contents into path and tags the result with media's title.
     */
    private fun concatAudio(
        contents: List<String>,
        media: MediaItem2,
        media2: MediaItem2,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "audioConcat start")
        CommandTools.concatAudio(contents, path, lis, { commands ->
            this@MediaTransitionHelper.runConcatCommands(media, commands)
        })
    }

    private fun runConcatCommands(media: MediaItem2, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * Conversion goes through CommandTools.trimVideo with the trim range and volume. path already
     * ends in the extension that the transition function appended.
     */
    private fun transcodeVideo(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoTranscode start ${media.filePath}")
        CommandTools.trimVideo(
            media.filePath, path, media.startTime, media.fixedEndTime(),
            media.volumePercent, lis
        ) { commands ->
            this@MediaTransitionHelper.runTranscodeCommands(video, commands)
        }
    }

    private fun runTranscodeCommands(media: MediaItem3, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * Calls CommandTools.mixAudio and is reached from this object's mixAudio, while mergeAudio
     * reaches concatAudio.
     */
    private fun mergeAudioClips(
        contents: List<String>,
        media: MediaItem2,
        media2: MediaItem2,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "audioMerge start")
        CommandTools.mixAudio(contents, path, lis, { commands ->
            this@MediaTransitionHelper.runMergeCommands(media, commands)
        })
    }

    private fun runMergeCommands(media: MediaItem2, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * Reads the input file from media2 and takes metadata from media. transcodeClip passes the
     * same item as both.
     */
    private fun transferAudioFormat(
        media: MediaItem2,
        media2: MediaItem2,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "audioFormatTransfer start")
        CommandTools.convertAudio(media2.filePath, path, lis, { commands ->
            this@MediaTransitionHelper.runFormatCommands(media, commands)
        })
    }

    private fun runFormatCommands(media: MediaItem2, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    private fun runAudioEditCommands(media: MediaItem2, commands: MutableList<String>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    /**
     * Reorders its arguments for generateWaveform, which takes the listener third and position,
     * width, height, color and size after it.
     */
    private fun renderTextImageTask(
        text: String,
        outputPath: String,
        position: String,
        width: Int,
        height: Int,
        color: String,
        size: Int,
        listener: CommandListener
    ) {
        CommandTools.generateWaveform(text, outputPath, listener, position, width, height, color, size)
    }

    // Maps the clip's progress into 70% of the overall progress across all paths.
    private fun updateTranscodeProgress(
        media: MediaItem2,
        index: Int,
        paths: List<String>,
        listener: ItemTaskListener?,
        estimated: Float
    ) {
        // Example: index 1 of 4 paths at estimated 0.5 gives (0.5+1)*0.7/4 = 0.2625, and the last
        // index at 1.0 reaches exactly 0.7. An empty paths list divides by zero and gives NaN or
        // Infinity.
        media.transcodeProgress = (estimated + index) * 0.7f / paths.size
        // The listener always receives index 0, whatever the clip's own index.
        listener?.onItemProgress(0, media, media.transcodeProgress)
    }

    private fun onTaskError(
        listener: CommandListener,
        scope: CoroutineScope,
        media: MediaItem2,
        error: Throwable?
    ) {
        // Cancels the command tied to this listener right away. The progress reset happens later,
        // on the main dispatcher.
        CommandTools.cancelWithListener(listener)
        scope.launch(Dispatchers.Main) {
            media.transcodeProgress = 0f
        }
    }

    /**
     * These public functions only forward to the private builders and run*Commands helpers, so
     * other classes can reuse them.
     */
    fun mergeCallback(item: MediaItem2, newList: MutableList<String>) {
        runMergeCommands(item, newList)
    }

    /**
     * A TranscodeCallback is accepted where onTaskError expects a CommandListener, which shows
     * TranscodeCallback is one.
     */
    fun taskErrorCallback(callback: TranscodeCallback, scope: CoroutineScope, item: MediaItem2, th: Throwable) {
        onTaskError(callback, scope, item, th)
    }

    fun speedCallback(videoItem: MediaItem3, newList: MutableList<String>) {
        runSpeedCommands(videoItem, newList)
    }

    fun cropCallback(
        videoItem: MediaItem3,
        newList: MutableList<String>,
    ) {
        runCropCommands(videoItem, newList)
    }

    fun extractAudioCallback(
        audio: MediaItem2,
        outputItem: MediaItem2,
        combinePath: String,
        combineListener: CommandListener
    ) {
        extractAudio(audio, outputItem, combinePath, combineListener)
    }

    fun transcodeCallback(item: MediaItem3, newList: MutableList<String>) {
        runTranscodeCommands(item, newList)
    }



    fun reverseCallback(
        item: MediaItem3,
        input: MediaItem3,
        output: String,
        listener: CommandListener
    ) {
        reverseVideo(item, input, output, listener)
    }

    fun rotateCallback(
        item: MediaItem3,
        input: MediaItem3,
        output: String,
        listener: CommandListener
    ) {
        rotateVideo(item, input, output, listener)
    }

    /**
     * Picks the command by audio.flag. 0 runs CommandTools.extractAudio over the trim range with
     * metadata, and 1 runs exportClip with fades. Any other flag starts nothing, and
     * combineListener receives no event.
     */
    fun editClip(
        audio: MediaItem2,
        commandListOutput: String,
        combineListener: CommandListener
    ) {
        when (audio.flag) {
            0 -> {
                CommandTools.extractAudio(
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
        audio: MediaItem2,
        newList: MutableList<String>
    ) {
        CommandTools.appendMetadata(
            newList,
            audio.title,
            SpinnerOptions.metadataArtist(),
            SpinnerOptions.metadataAlbum()
        )
    }

    private fun compressCallback(
        videoItem: MediaItem3,
        input: MediaItem3,
        output: String,
        listener: CommandListener
    ) {
        compressVideo(videoItem, input, output, listener)
    }

    /**
     * Compress step: waits its turn on the shared mutex, then calls transitionVideoOnly and
     * suspends until that job ends. audioPath fills transitionVideoOnly's ext, so it becomes the
     * output file's extension. videoFile, optionally with a VideoCompress child, becomes the
     * folder the result is saved under.
     */
    suspend fun applyTransitionMode1(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        videoItem: MediaItem3,
        audioPath: String,
        videoFile: String,
        listener: TranscodeListener?
    ) {
        // Set only when the lock was seen held, and both onAdd and the 300 ms pause depend on it.
        // isLocked is only a snapshot, so the lock can change hands before lock() runs.
        var wasLocked = false
        // another task holds the lock: notify the listener before waiting for it
        if (mutex.isLocked){
            // Launched rather than called, so notifying the listener does not hold up the wait. It
            // may run after this job has already started.
            scope.launch(Dispatchers.Default) {
                listener?.onAdd(index, videoItem)
            }
            wasLocked = true
        }
        // Locked by hand instead of with withLock. Because lock() sits outside try, a cancellation
        // while waiting never reaches the unlock, and once the lock is held the finally releases
        // it even if the job fails or is cancelled.
        mutex.lock()
        try {
            if (wasLocked) {
                // Jobs that found the lock free start at once, and only queued jobs get this 300
                // ms gap.
                delay(300L)
            }
            // useSubfolders decides whether output goes into a VideoCompress child of videoFile.
            val cacheDirPath =
                if (SpinnerOptions.useSubfolders()){
                    PathUtils.joinPath(videoFile, "VideoCompress")
                }else{
                    videoFile
                }
            // The lambda gets the same videoItem back as input. compressCallback builds and starts
            // the compress command with the TranscodeCallback as its listener.
            transitionVideoOnly(context,scope,index,videoItem,audioPath,cacheDirPath,listener,
                lambdaRef = { input, output, listener ->
                compressCallback(videoItem,input,output,listener)
            })
        }finally {
            mutex.unlock()
        }
    }

    /**
     * Crop step, the same as applyTransitionMode1 except for the VideoCrop folder and the
     * cropVideo builder.
     */
    suspend fun applyTransitionMode2(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        videoItem: MediaItem3,
        audioPath: String,
        videoFile: String,
        listener: TranscodeListener?
    ) {
        var wasLocked = false
        // another task holds the lock: notify the listener before waiting for it
        if (mutex.isLocked){
            scope.launch(Dispatchers.Default) {
                listener?.onAdd(index, videoItem)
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
                lambdaRef = { input, output, listener ->
                    cropVideo(videoItem,input,output,listener)
                })
        }finally {
            mutex.unlock()
        }
    }

    /**
     * 转场处理帮助类
     *
     */
    /************************************视频剪辑******************************************/

    /** 应用倒放 */
    suspend fun applyReverse(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        clip: MediaItem3,
        sourcePath: String,
        targetPath: String,
        listener: TranscodeListener?
    ) {
        // A Ref.BooleanRef carries into the withLock block whether the lock was seen held.
        val isWaiting = Ref.BooleanRef()
        // 已有任务在执行时，先通知等待状态
        if (mutex.isLocked) {
            scope.launch(Dispatchers.Default) {
                listener?.onAdd(index, clip)
            }
            isWaiting.element = true
        }
        // withLock releases the mutex on any exit, including cancellation while
        // transitionVideoOnly is suspended.
        mutex.withLock {
            if (isWaiting.element) {
                delay(300)
            }
            val folderPath = if (SpinnerOptions.isSubFolderEnabled()) {
                PathUtils.joinPath(targetPath, "VideoReverse")
            } else {
                targetPath
            }
            // item is the clip that transitionVideoOnly passes back, path is the
            // millisecond-stamped output file, and cmds is the TranscodeCallback from
            // startTranscode.
            val callback: (MediaItem3, String, CommandListener) -> Unit = { item, path, cmds ->
                reverseCallback(clip, item, path, cmds)
            }
            transitionVideoOnly(context, scope, index, clip, sourcePath, folderPath, listener, callback)
        }
    }

    /** 应用旋转 */
    suspend fun applyRotate(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        clip: MediaItem3,
        sourcePath: String,
        targetPath: String,
        listener: TranscodeListener?
    ) {
        // Same queue-then-lock flow as applyReverse. Only the VideoRotate folder and the
        // rotateCallback builder differ.
        val isWaiting = Ref.BooleanRef()
        // 已有任务在执行时，先通知等待状态
        if (mutex.isLocked) {
            scope.launch(Dispatchers.Default) {
                listener?.onAdd(index, clip)
            }
            isWaiting.element = true
        }
        mutex.withLock {
            if (isWaiting.element) {
                delay(300)
            }
            val folderPath = if (SpinnerOptions.isSubFolderEnabled()) {
                PathUtils.joinPath(targetPath, "VideoRotate")
            } else {
                targetPath
            }
            val callback: (MediaItem3, String, CommandListener) -> Unit = { item, path, cmds ->
                rotateCallback(clip, item, path, cmds)
            }
            transitionVideoOnly(context, scope, index, clip, sourcePath, folderPath, listener, callback)
        }
    }

    /** 应用变速 */
    suspend fun applySpeed(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        clip: MediaItem3,
        sourcePath: String,
        targetPath: String,
        listener: TranscodeListener?
    ) {
        // Same flow again with a VideoSpeed folder, and the builder is called directly as
        // changeVideoSpeed rather than through a public wrapper.
        val isWaiting = Ref.BooleanRef()
        // 已有任务在执行时，先通知等待状态
        if (mutex.isLocked) {
            scope.launch(Dispatchers.Default) {
                listener?.onAdd(index, clip)
            }
            isWaiting.element = true
        }
        mutex.withLock {
            if (isWaiting.element) {
                delay(300)
            }
            val folderPath = if (SpinnerOptions.isSubFolderEnabled()) {
                PathUtils.joinPath(targetPath, "VideoSpeed")
            } else {
                targetPath
            }
            val callback: (MediaItem3, String, CommandListener) -> Unit = { item, path, cmds ->
                changeVideoSpeed(clip, item, path, cmds)
            }
            transitionVideoOnly(context, scope, index, clip, sourcePath, folderPath, listener, callback)
        }
    }

    // This file shows one part of the MediaTransitionHelper object, which holds the
    // audio and video transcoding steps that share a single mutex. This part covers
    // the steps that convert to audio, cut audio and convert to GIF.
    // Members used here, declared in other parts:
    // suspend fun runTranscodeStep(context: Context, scope: CoroutineScope, index: Int, item: MediaItem2, name: String, path: String, listener: TranscodeListener, progress: Float, callback: (MediaItem2, String, CommandListener) -> Unit): Boolean
    //     (progress has a default value)
    // suspend fun transitionVideo(context: Context, scope: CoroutineScope, index: Int, item: MediaItem3, name: String, path: String, listener: TranscodeListener, callback: (MediaItem3, String, CommandListener) -> Unit): Boolean
    // fun runVideoToAudio(source: MediaItem2, item: MediaItem2, output: String, listener: CommandListener)
    // fun runAudioCut(item: MediaItem2, output: String, listener: CommandListener)
    // fun runVideoToGif(source: MediaItem3, item: MediaItem3, output: String, listener: CommandListener)
    suspend fun convertVideoToAudio(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        item: MediaItem2,
        name: String,
        path: String,
        listener: TranscodeListener?
    ) {
        // Read once and used both for the onAdd notice and for the pause after locking. The notice
        // goes out on Dispatchers.Main here, while the video steps use Dispatchers.Default.
        val isAnyRunning = mutex.isLocked
        if (isAnyRunning) {
            scope.launch(Dispatchers.Main) { listener?.onAdd(index, item) }
        }
        mutex.withLock {
            // Wait briefly when another step was holding the lock
            if (isAnyRunning) delay(300)
            // name is passed as transitionAudio's ext. path, optionally with a VideoToAudio child
            // from PathUtils.childPath, is the save folder, and 0f is the factor handed to
            // startTranscode.
            transitionAudio(
                context,
                scope,
                index,
                item,
                name,
                if (SpinnerOptions.isSubFolderEnabled()) PathUtils.childPath(path, "VideoToAudio") else path,
                listener,
                0f,
            ) { result, output, callback ->
                extractAudio(item, result, output, callback)
            }
        }
    }

    suspend fun cutAudio(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        item: MediaItem2,
        name: String,
        path: String,
        listener: TranscodeListener?
    ) {
        // Same flow as convertVideoToAudio, but with an AudioCutter folder and exportClip as the
        // builder.
        val isAnyRunning = mutex.isLocked
        if (isAnyRunning) {
            scope.launch(Dispatchers.Main) { listener?.onAdd(index, item) }
        }
        mutex.withLock {
            // Wait briefly when another step was holding the lock
            if (isAnyRunning) delay(300)
            transitionAudio(
                context,
                scope,
                index,
                item,
                name,
                if (SpinnerOptions.isSubFolderEnabled()) PathUtils.childPath(path, "AudioCutter") else path,
                listener,
                0f,
            ) { result, output, callback ->
                exportClip(result, output, callback)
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
        listener: TranscodeListener?
    ) {
        // Unlike the other video steps this one goes through transitionVideo, whose save block is
        // MediaSaveLauncher rather than SaveMediaAction.
        val isAnyRunning = mutex.isLocked
        if (isAnyRunning) {
            scope.launch(Dispatchers.Main) { listener?.onAdd(index, item) }
        }
        mutex.withLock {
            // Wait briefly when another step was holding the lock
            if (isAnyRunning) delay(300)
            transitionVideo(
                context,
                scope,
                index,
                item,
                name,
                if (SpinnerOptions.isSubFolderEnabled()) PathUtils.childPath(path, "VideoGif") else path,
                listener,
            ) { result, output, callback ->
                videoToGif(item, result, output, callback)
            }
        }
    }

    suspend fun mergeAudio(
        context: Context,
        scope: CoroutineScope,
        mediaList: MutableList<String>,
        pendingItem: MediaItem2,
        traceId: String,
        saveDir: String,
        volume: Float,
        listener: TranscodeListener?,
    ) {
        Logger.log("MediaTransitionHelper", " audioConcat ")
        // another task holds the lock: report the pending item before waiting
        val locked = mutex.isLocked
        // mediaList holds the files to join, and pendingItem stands for the single output and is
        // reported at index 0.
        if (locked) scope.launch(Dispatchers.Main) { listener?.onAdd(0, pendingItem) }
        mutex.withLock {
            if (locked) delay(300)
            val targetSaveDir = if (SpinnerOptions.isSubfolderEnabled()) {
                PathUtils.joinPath(saveDir, "AudioMerger")
            } else {
                saveDir
            }
            // traceId fills transitionAudio's ext and volume fills its factor. The lambda's pair
            // is pendingItem passed back, and concatAudio joins every path in mediaList under
            // pendingItem's title.
            transitionAudio(context, scope, 0, pendingItem, traceId, targetSaveDir, listener, volume) { pair, traceId1, listener1 ->
                concatAudio(mediaList, pendingItem, pair, traceId1, listener1)
            }
        }
    }

    suspend fun mixAudio(
        context: Context,
        scope: CoroutineScope,
        mediaList: MutableList<String>,
        pendingItem: MediaItem2,
        traceId: String,
        saveDir: String,
        volume: Float,
        listener: TranscodeListener?,
    ) {
        // Same as mergeAudio except for the AudioMixer folder and the mergeAudioClips builder,
        // which calls CommandTools.mixAudio.
        val locked = mutex.isLocked
        if (locked) {
            scope.launch(Dispatchers.Main) {
                listener?.onAdd(0, pendingItem)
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
                mergeAudioClips(mediaList, pendingItem, pair, traceId, listener)
            }
        }
    }

    suspend fun applyTransitionMode7(
        context: Context,
        scope: CoroutineScope,
        pairIndex: Int,
        pendingItem: MediaItem3,
        traceId: String,
        saveDir: String,
        listener: TranscodeListener?,
    ) {
        // Format conversion. Its caller passes ext straight through instead of asking
        // SpinnerOptions.extensionFor, and transcodeVideo runs trimVideo over the item's range.
        val locked = mutex.isLocked
        if (locked) scope.launch(Dispatchers.Main) { listener?.onAdd(pairIndex, pendingItem) }
        mutex.withLock {
            if (locked) delay(300)
            val targetSaveDir = if (SpinnerOptions.isSubfolderEnabled()) {
                PathUtils.joinPath(saveDir, "ConvertVideo")
            } else {
                saveDir
            }
            transitionVideoOnly(context, scope, pairIndex, pendingItem, traceId, targetSaveDir, listener) { pair, id, listener ->
                transcodeVideo(pendingItem, pair, id, listener)
            }
        }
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
        // When the lock is held, the queued notice goes through notifyIndexedStart on
        // Dispatchers.Default instead of a direct onAdd.
        val isWaiting = mutex.isLocked
        if (isWaiting) {
            scope.launch(Dispatchers.Default) {
                notifyIndexedStart(listener, index, item)
            }
        }
        mutex.withLock {
            if (isWaiting) {
                delay(300)
            }
            // Optionally write into the "ConvertAudio" subfolder of dir
            val outputDir = if (SpinnerOptions.useSubfolder()) dir.joinPath("ConvertAudio") else dir
            // target is item passed back. transferAudioFormat reads target's file and writes it to
            // the millisecond-stamped path.
            transitionAudio(context, scope, index, item, name, outputDir, listener, 0f, lambdaRef = { target, path, listenerProduct ->
                transferAudioFormat(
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
        // The fade lengths come from fixedFadeInSec and fixedFadeOutSec and follow the volume, and
        // the builder appends item's metadata.
        CommandTools.cutAudio(
            item.filePath, name, listener,
            item.startTime, item.fixedEndTime(),
            item.volumePercent, item.fixedFadeInSec(), item.fixedFadeOutSec()
        ) { args ->
            runAudioEditCommands(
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
        // onStart runs on the calling coroutine's thread, before the lock is requested.
        if (isWaiting) {
            onStart()
        }
        mutex.withLock {
            if (isWaiting) {
                delay(300)
            }
            // Suspends until the ContinuationCallback handed to runAudioConversion reports a
            // Boolean. The return inside withLock leaves both the block and the function, and the
            // mutex is still released.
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
            // A failed command yields null. On success dstPath is returned as given, without
            // checking the file.
            return if (ok) dstPath else null
        }
    }

    /**
     * Draws the waveform of [audioPath] in [color] into the picture [outPath] (1920x640) under the
     * shared lock; [onStart] runs first when another job holds the lock. Returns [outPath], or
     * null when ffmpeg fails.
     */
    suspend fun renderTextImage(
        context: Context,
        audioPath: String,
        outPath: String,
        color: String = "#FFFFFF",
        onStart: () -> Unit = {}
    ): String? {
        // Unlike convertAudio, this step does not pause 300 ms after waiting.
        if (mutex.isLocked) {
            onStart()
        }
        mutex.withLock {
            // audioPath is the waveform source. "6", 1920, 640 and 8000 are passed unchanged as
            // position, width, height and size.
            val ok = awaitResult { listener ->
                renderTextImageTask(audioPath, outPath, "6", 1920, 640, color, 8000, listener)
            }
            return if (ok) outPath else null
        }
    }

    /**
     * Converts [srcPath] to [dstPath]; the encoder follows dstPath's extension, and the bit rate,
     * channel count and sample rate go on the command line when they are positive.
     */
    private fun runAudioConversion(
        srcPath: String,
        dstPath: String,
        codec: String,
        bitrate: Int,
        channels: Int,
        format: String,
        sampleRate: Int,
        listener: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "convertAudio $srcPath -> $dstPath ($codec, $format)")
        // Each option is added only when its value is positive. For example, bitrate 128000,
        // channels 0 and sampleRate 44100 add -b:a 128000 and -ar 44100 but no -ac.
        CommandTools.convertAudio(srcPath, dstPath, listener) { args ->
            if (bitrate > 0) { args.add("-b:a"); args.add(bitrate.toString()) }
            if (channels > 0) { args.add("-ac"); args.add(channels.toString()) }
            if (sampleRate > 0) { args.add("-ar"); args.add(sampleRate.toString()) }
        }
    }

    /**
     * Creates a [TranscodeCallback] for [item], launches its start handling on
     * [Dispatchers.Default] and registers cancellation cleanup on [continuation].
     *
     * @return the callback as a [CommandListener].
     */
    fun startTranscode(
        continuation: CancellableContinuation<Boolean>,
        scope: CoroutineScope,
        item: MediaItem2,
        index: Int,
        listener: TranscodeListener?,
        scaleFactor: Float,
        block: ((MediaItem2?) -> Unit) -> Unit
    ): CommandListener {
        // The callback holds the continuation, so the suspension in transitionAudio,
        // transitionVideo or transitionVideoOnly ends only when this callback resumes it. block is
        // the save action it is given.
        val callback = TranscodeCallback(
            item,
            scope,
            continuation,
            scaleFactor,
            block,
            listener,
            index
        )
        // markStarted is launched, not awaited, so the command may start before the start event is
        // delivered.
        scope.launch(Dispatchers.Default) {
            markStarted(item, callback, listener, index)
        }
        // On cancellation, the command bound to this callback is cancelled and the item's progress
        // drops to 0 on the main dispatcher.
        continuation.invokeOnCancellation {
            onTaskError(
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
        // Registered before block runs, so a cancellation arriving during block still reaches
        // CancelOnErrorHandler.
        cont.invokeOnCancellation(CancelOnErrorHandler(callback))
        // block must start the command and keep the callback. The coroutine stays suspended until
        // ContinuationCallback resumes it.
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
        // Items are handled in order, and each step suspends until its job ends, so no two items
        // of this loop run at once.
        for (index in 0 until list.size) {
            val item = list[index]
            // Checked before each item. A cancel stops later items but does not interrupt the one
            // in progress.
            if (listener?.isCancelled() == true) return
            // flag -1 marks an item to skip, and items in any status other than INIT are left
            // alone, so a rerun does not redo them.
            if (item.flag != -1 && item.transcodeStatus == TranscodeStatus.INIT) {
                // A loop flag of 1 cuts every eligible item. Otherwise item.flag 0 goes to
                // convertVideoToAudio, 1 goes to transcodeClip, and any other value is passed
                // over.
                if (flag == 1) {
                    cutAudio(context,scope, index, item, name, dir, listener)
                } else {
                    when (item.flag) {
                        0 -> convertVideoToAudio(context, scope, index, item, name, dir, listener)
                        1 -> transcodeClip(context, scope, index, item, name, dir, listener)
                    }
                }
            }
        }
    }

    /**
     * 对媒体项目进行工具处理
     */

    suspend fun transcodeItems(
        context: Context,
        scope: CoroutineScope,
        list: List<MediaItem2>,
        outputPath: String,
        outputName: String,
        type: Int,
        listener: TranscodeListener?
    ) {
        // 遍历所有尚未转码的项目
        for (i in list.indices) {
            val item = list[i]

            // 如果已取消则直接退出
            if (listener?.isCancelled() == true) break

            // 对标记为可用且尚未转码的项目执行转换流程
            if (item.flag != -1 && item.transcodeStatus == TranscodeStatus.INIT) {
                // Only type 0 does anything. outputPath and outputName fill convertToGif's name
                // and path parameters, in that order.
                if (type == 0) {
                    // For type 0, each eligible item must be a MediaItem3, or the cast throws
                    // ClassCastException.
                    convertToGif(context, scope, i, item as MediaItem3, outputPath, outputName, listener)
                }
            }
        }
    }

    suspend fun transcodeAudioItems(
        context: Context,
        scope: CoroutineScope,
        list: List<MediaItem2>,
        outputPath: String,
        baseItem: MediaItem2,
        outputName: String,
        type: Int,
        listener: TranscodeListener?
    ) {
        // Reported once and synchronously, before any item is converted, because the base item
        // stands for the joined output.
        listener?.onAdd(0, baseItem)
        val audioList = ArrayList<String>()
        var totalAudioDurationTime = 0L
        for (index in list.indices) {
            val item = list[index]
            if (listener?.isCancelled() == true) break
            // Skipped items still count in list.size, so the progress fractions below keep their
            // denominator.
            if (item.flag == -1) continue

            // 输出后的音频
            val audioPath = "${SpinnerOptions.tempDir(context)}${File.separator}${System.currentTimeMillis()}.aac"
            // Each item's temp file under tempDir is named by the current millisecond with an .aac
            // suffix. flag records whether the lock was seen held.
            var flag = false
            // Notify the listener when this item has to wait for the lock
            if (mutex.isLocked) {
                scope.launch(Dispatchers.Main) {
                    listener?.onAdd(index, item)
                }
                flag = true
            }
            // The lock covers a single item, so other jobs can interleave between items and the
            // final merge can lock again.
            mutex.withLock {
                // video 先转成 aac 音频
                if (flag) delay(300)
                // Progress is reported against the base item, and the lambda's Boolean parameter,
                // progress, is the outcome. With 3 items, index 1 reports (1+1)/3 ≈ 0.67 on
                // success and 1/3 ≈ 0.33 on failure.
                val success = awaitTransitionCallback(scope, baseItem, { progress ->
                    listener?.onItemProgress(index, baseItem, (index + if (progress) 1f else 0f) / list.size)
                }) { callback ->
                    CommandTools.conversionMusicToAAC(item.filePath, audioPath, callback)
                }
                // A failed item is left out of the join, and its duration is not added.
                if (success) {
                    audioList.add(audioPath)
                    Logger.info("MediaTransitionHelper", "success ${item.title}")
                    totalAudioDurationTime += item.durationCurrent
                }
            }
        }

        // A cancel during the loop skips the join entirely. Nothing here deletes the temp files
        // already converted.
        if (listener?.isCancelled() == true) {
            return
        }

        // If nothing converted, no join starts and the listener receives no further event.
        if (audioList.isEmpty()) return
        // type 2 joins the files with mergeAudio and type 3 with mixAudio, both at factor 0.7, and
        // other types do nothing. outputPath fills their traceId and outputName their saveDir.
        when (type) {

            // AUDIO
            2 -> mergeAudio(context, scope, audioList, baseItem, outputPath, outputName, 0.7f, listener)
            // MIX
            3 -> mixAudio(context, scope, audioList, baseItem, outputPath, outputName, 0.7f, listener)
        }
    }

    /**
     * Wraps a listener so its command can be cancelled later through
     * CommandTools.cancelWithListener.
     */
    class ListenerHandle(val listener: CommandListener) {
        fun unregister() {
            CommandTools.cancelWithListener(listener)
        }
    }


    // Runs the transition selected by [mode] on every item that is still waiting to be transcoded.
    suspend fun transcodeList(
        context: Context, scope: CoroutineScope, items: List<MediaItem2>, ext: String, name: String,
        mode: Int, transitionListener: TranscodeListener?
    ) {
        val size = items.size
        for (index in 0 until size) {
            val item = items[index]
            // Only checked between items, so a job that is already running finishes before the
            // loop stops.
            if (transitionListener != null && transitionListener.isCancelled()) {
                break
            }
            if (item.flag != -1 && item.transcodeStatus == TranscodeStatus.INIT) {
                // Mode 5 has no branch and does nothing. Modes 0 to 4 and 6 take their extension
                // from SpinnerOptions.extensionFor(postfix, flag), mode 7 takes ext, and name is
                // the save folder in every mode.
                when (mode) {
                    // These modes cast the item to MediaItem3 and throw if it is not one.
                    0 -> transitionVideoLocked(context, scope, index, item as MediaItem3,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    1 -> applyTransitionMode1(context, scope, index, item as MediaItem3,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    2 -> applyTransitionMode2(context, scope, index, item as MediaItem3,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    3 -> applySpeed(context, scope, index, item as MediaItem3,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    4 -> applyRotate(context, scope, index, item as MediaItem3,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    6 -> applyReverse(context, scope, index, item as MediaItem3,
                        SpinnerOptions.extensionFor(item.postfix, item.flag), name, transitionListener)
                    7 -> applyTransitionMode7(context, scope, index, item as MediaItem3, ext, name, transitionListener)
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
                // The isActive check makes only the first call resume. The flag check, the
                // cancellation handler and the command can each call the callback, and onResult
                // runs on every call.
                cont.resume(success)
            }
        }
        // An item flagged -1 gets false on the main dispatcher, and register is still called
        // below.
        scope.launch(Dispatchers.Main) {
            if (item.flag == -1) {
                callback(false)
            }
        }
        // On cancellation, an item still in INIT gets a false result on the main dispatcher. Only
        // onResult sees it, because the continuation is no longer active.
        cont.invokeOnCancellation {
            if (item.transcodeStatus == TranscodeStatus.INIT) {
                scope.launch(Dispatchers.Main) { callback(false) }
            }
        }
        // register must keep the callback and call it with the command's outcome.
        register(callback)
    }

    suspend fun transitionAudio(
        context: Context, scope: CoroutineScope, index: Int, item: MediaItem2, ext: String, name: String,
        transitionListener: TranscodeListener?, factor: Float,
        lambdaRef: (MediaItem2, String, CommandListener) -> Unit
    ) = suspendCancellableCoroutine<Boolean> { cont ->
        Logger.e("MediaTransitionHelper", "transitionAudio: ${item.fileName}")
        // The output path is outputDir, a separator, the current millisecond count, a dot and ext.
        // For ext "mp3" the file name is that number followed by ".mp3".
        val out = SpinnerOptions.outputDir(context) + File.separator + System.currentTimeMillis() + "." + ext
        // startTranscode runs before lambdaRef, so its cancellation handler is in place before the
        // command starts. SaveMediaAction2's launchSaveMedia is passed on as the save block.
        lambdaRef(item, out, startTranscode(cont, scope, item, index, transitionListener, factor,
            SaveMediaAction2(scope, context, out, name, item, ext)::launchSaveMedia))
    }

    suspend fun transitionVideo(
        context: Context, scope: CoroutineScope, index: Int, video: MediaItem3, ext: String, name: String,
        transitionListener: TranscodeListener?,
        lambdaRef: (MediaItem3, String, CommandListener) -> Unit
    ) = suspendCancellableCoroutine<Boolean> { cont ->
        Logger.e("MediaTransitionHelper", "transitionVideo: ${video.fileName}")
        val out = SpinnerOptions.outputDir(context) + File.separator + System.currentTimeMillis() + "." + ext
        // MediaSaveLauncher is passed as the save block itself, so it serves as a function that
        // takes the result callback.
        val listener = startTranscode(cont, scope, video, index, transitionListener, 0f,
            MediaSaveLauncher(scope, context, out, name, video, ext))
        lambdaRef(video, out, listener)
    }

    suspend fun transitionVideoOnly(
        context: Context, scope: CoroutineScope, index: Int, video: MediaItem3, ext: String, name: String,
        transitionListener: TranscodeListener?,
        lambdaRef: (MediaItem3, String, CommandListener) -> Unit
    ) = suspendCancellableCoroutine<Boolean> { cont ->
        Logger.e("MediaTransitionHelper", "transitionVideo: ${video.fileName}")
        val out = SpinnerOptions.outputDir(context) + File.separator + System.currentTimeMillis() + "." + ext
        // SaveMediaAction.saveMedia later stores the file at out, with name as the relative folder
        // and ext as the type.
        val listener = startTranscode(cont, scope, video, index, transitionListener, 0f,
            SaveMediaAction(scope, context, out, name, video, ext)::saveMedia)
        lambdaRef(video, out, listener)
    }

    // Only one video is transcoded at a time; a queued item is reported before it waits for the lock.
    private suspend fun transitionVideoLocked(
        context: Context, scope: CoroutineScope, index: Int, video: MediaItem3, ext: String, name: String,
        transitionListener: TranscodeListener?
    ) {
        var waited = false
        if (mutex.isLocked) {
            scope.launch(Dispatchers.Main) { transitionListener?.onAdd(index, video) }
            waited = true
        }
        mutex.withLock {
            if (waited) {
                delay(300L)
            }
            // needsAppSuffix decides whether a VideoCutter part is joined onto name through
            // PathUtils.combine.
            val outName = if (SpinnerOptions.needsAppSuffix()) PathUtils.combine(name, "VideoCutter") else name
            // cutVideo receives the same video twice, once as the title source and once as the
            // input.
            transitionVideoOnly(context, scope, index, video, ext, outName, transitionListener) { item, out, listener ->
                cutVideo(video, item, out, listener)
            }
        }
    }
}
