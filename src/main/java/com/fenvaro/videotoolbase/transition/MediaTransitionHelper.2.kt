package com.fenvaro.videotoolbase.transition

import settings.SpinnerOptions
import app.media.CommandListener
import app.media.CommandTools
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.audiotool.commonlib.utils.Resolution2
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

object MediaTransitionHelper {
    /**
     * Callbacks identify a job by both its index and its item. isCanceled lets the caller ask
     * whether work should stop.
     */
    interface TranscodeListener {
        fun onItemFinished(index: Int, media: MediaItem2, output: MediaItem2)

        fun onItemStarted(index: Int, media: MediaItem2)

        fun onItemProgress(index: Int, media: MediaItem2, progress: Float)

        fun isCanceled(): Boolean

        fun onItemFailed(index: Int, media: MediaItem2)

        fun onItemCanceled(index: Int, media: MediaItem2)
    }

    private val mutex = Mutex()

    private fun cutVideo(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoCut start ${media.filePath}")
        // The source file, trim range, volume and size come from media, while the metadata title
        // comes from video. Every operation below splits its two items the same way.
        CommandTools.scaleVideoByTime(
            media.filePath, path, media.startTime, media.fixedEndTime(), media.volumePercent,
            media.outPutSize.width, media.outPutSize.height, lis, { commands ->
                this@MediaTransitionHelper.runCutCommands(video, commands)
            }
        )
    }

    /**
     * Adds the title of the given item to the command list that CommandTools builds, plus artist
     * and album read from SpinnerOptions at the time of the call. All run*Commands helpers do the
     * same.
     */
    private fun runCutCommands(media: MediaItem3, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    private fun compressVideo(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoCompress start ${media.filePath}")
        // Compression passes the scaled output size. Cut and crop pass outPutSize unchanged.
        val resolution: Resolution2 = media.scaledOutPutSize()
        CommandTools.resizeVideoWithVolume(
            media.filePath, path, media.quality, resolution.width, resolution.height,
            media.startTime, media.fixedEndTime(), media.volumePercent,
            lis, { commands ->
                this@MediaTransitionHelper.runCompressCommands(video, commands)
            }
        )
    }

    private fun runCompressCommands(media: MediaItem3, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    private fun cropVideo(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoCrop start ${media.filePath}")
        CommandTools.cropVideoRegion(
            media.filePath, path, media.startTime, media.fixedEndTime(), media.volumePercent,
            media.outPutSize.width, media.outPutSize.height,
            media.outPutLeftTop.x, media.outPutLeftTop.y, lis, { commands ->
                this@MediaTransitionHelper.runCropCommands(video, commands)
            }
        )
    }

    private fun runCropCommands(media: MediaItem3, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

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

    private fun runReverseCommands(media: MediaItem3, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    private fun rotateVideo(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "rotateVideo start ${media.filePath}")
        // Flip flags and the current rotation go ahead of the trim range. The command-list
        // callback follows as a trailing lambda.
        CommandTools.rotateVideoClip(
            media.filePath, path, media.flipHorizontal, media.flipVertical, media.rotateCurrent,
            media.startTime, media.fixedEndTime(),
            media.volumePercent, lis
        ) { commands ->
            this@MediaTransitionHelper.runRotateCommands(video, commands)
        }
    }

    private fun runRotateCommands(media: MediaItem3, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    private fun changeVideoSpeed(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoSpeed start ${media.filePath}")
        // speedRate goes before the trim range, so the range refers to positions in the source
        // clip.
        CommandTools.changeVideoSpeed(
            media.filePath, path, media.speedRate, media.startTime, media.fixedEndTime(),
            media.volumePercent, lis
        ) { commands ->
            this@MediaTransitionHelper.runSpeedCommands(video, commands)
        }
    }

    private fun runSpeedCommands(media: MediaItem3, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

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

    private fun runExtractAudioCommands(media: MediaItem2, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    private fun baseAudioClip(media: MediaItem2, path: String, lis: CommandListener) {
        Logger.log("MediaTransitionHelper", "baseAudioClip start")
        exportClip(media, path, lis)
    }

    private fun videoToGif(
        video: MediaItem3,
        media: MediaItem3,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "videoToGif start ${media.filePath}")
        // GIF export uses its own size and end time, from scaledGifOutPutSize and fixedGifEndTime
        // rather than the video ones. fps is passed after the listener.
        val resolution: Resolution2 = media.scaledGifOutPutSize()
        CommandTools.convertToGif(
            media.filePath, path, media.startTime, media.fixedGifEndTime(),
            resolution.width, resolution.height, lis, media.fps, { commands ->
                this@MediaTransitionHelper.runGifCommands(video, commands)
            }
        )
    }

    private fun runGifCommands(media: MediaItem3, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    private fun concatAudio(
        contents: List<String>?,
        media: MediaItem2,
        media2: MediaItem2,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "audioConcat start")
        // The inputs are the paths in contents. media only supplies the metadata title.
        CommandTools.concatAudio(contents, path, lis, { commands ->
            this@MediaTransitionHelper.runConcatCommands(media, commands)
        })
    }

    private fun runConcatCommands(media: MediaItem2, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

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

    private fun runTranscodeCommands(media: MediaItem3, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    private fun mergeAudioClips(
        contents: List<String>?,
        media: MediaItem2,
        media2: MediaItem2,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "audioMerge start")
        // As with concat, the mixed inputs come from contents, and media only names the result.
        CommandTools.mixAudio(contents, path, lis, { commands ->
            this@MediaTransitionHelper.runMergeCommands(media, commands)
        })
    }

    private fun runMergeCommands(media: MediaItem2, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    private fun transferAudioFormat(
        media: MediaItem2,
        media2: MediaItem2,
        path: String,
        lis: CommandListener
    ) {
        Logger.log("MediaTransitionHelper", "audioFormatTransfer start")
        // Only media2's file is converted. media supplies just the title for the metadata.
        CommandTools.convertAudio(media2.filePath, path, lis, { commands ->
            this@MediaTransitionHelper.runFormatCommands(media, commands)
        })
    }

    private fun runFormatCommands(media: MediaItem2, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

    private fun runAudioEditCommands(media: MediaItem2, commands: MutableList<String?>) {
        CommandTools.appendMetadata(commands, media.title, SpinnerOptions.metadataArtist(), SpinnerOptions.metadataAlbum())
    }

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
        // generateWaveform takes the listener third, ahead of position, so its argument order
        // differs from this function's parameters.
        CommandTools.generateWaveform(text, outputPath, listener, position, width, height, color, size)
    }

    // Maps the clip's progress into 70% of the overall progress across all paths.
    private fun updateTranscodeProgress(
        media: MediaItem2,
        index: Int,
        paths: List<String>,
        listener: TranscodeListener?,
        estimated: Float
    ) {
        // Each earlier path counts as one full share. With 4 paths, index 1 and estimated 0.5 this
        // gives (0.5 + 1) * 0.7 / 4 = 0.2625. The last path at estimated 1 reaches exactly 0.7.
        // paths must not be empty.
        media.transcodeProgress = (estimated + index) * 0.7f / paths.size
        listener?.onItemProgress(0, media, media.transcodeProgress)
    }

    private fun onTaskError(
        listener: CommandListener,
        scope: CoroutineScope,
        media: MediaItem2,
        error: Throwable?
    ) {
        // The running command is cancelled first, then progress is reset. The reset is posted to
        // the Main dispatcher, so it takes effect after this function returns, not inside it.
        CommandTools.cancelWithListener(listener)
        scope.launch(Dispatchers.Main) {
            media.transcodeProgress = 0f
        }
    }
}
