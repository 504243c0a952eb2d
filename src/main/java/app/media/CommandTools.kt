/*
 * Builds ffmpeg argument lists for video edits (trim, rotate, speed, crop, scale, reverse, GIF)
 * and audio edits (extract, cut, convert, concatenate, mix, waveform). It hands each list to
 * FFmpegCmd.exec with an expected length in ms and a CommandListener. Most lists follow one shape:
 * input and seek options, codecs chosen by the output file's extension, filters, then whatever
 * argsCallback adds, and each list ends with "-y" and the output path. Some methods queue the run
 * on the shared single-thread executor, so those runs go one at a time in submit order, while
 * others call exec on the caller's thread. splitVideoAsync chains a segment split, a reverse of
 * each segment and a concat merge through nested listeners.
 */
package app.media

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.fenvaro.media.matrix.command.FFmpegCmd
import java.io.File
import java.io.RandomAccessFile
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.roundToLong

object CommandTools {
    /**
     * Runs queued tasks one at a time in submit order. The reverse and merge steps of
     * splitVideoAsync queue here too, so they wait behind anything submitted earlier.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Posts to the main thread's looper. Within these methods only the "split failed" error of
     * splitVideoAsync goes through it; every other listener call here is made directly inside
     * FFmpegCmd's callbacks.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The cancel is issued at once on the calling thread, so it reaches the running command.
     */
    fun cancelAll() {
        FFmpegCmd.cancel()
    }

    /**
     * Unlike cancelAll, this cancel is queued on the executor, so it runs only after every task
     * submitted before it has returned.
     */
    fun cancelWithListener(cmdExecListener: CommandListener) {
        executor.submit {
            FFmpegCmd.cancel(cmdExecListener)
        }
    }

    /**
     * Each non-null value adds a "-metadata" flag followed by a key=value argument, and a null
     * value skips that tag. It takes the same MutableList that the argsCallback hooks receive, so
     * it can be called from one to tag the output before "-y".
     */
    fun appendMetadata(
        cmdList: MutableList<String>,
        title: String?,
        artist: String?,
        album: String?
    ) {
        title?.let {
            cmdList.add("-metadata")
            cmdList.add("title=$it")
        }
        artist?.let {
            cmdList.add("-metadata")
            cmdList.add("artist=$it")
        }
        album?.let {
            cmdList.add("-metadata")
            cmdList.add("album=$it")
        }
    }

    /**
     * Cuts startMs..endMs, applies the flips and a rotation, scales the volume and re-encodes. The
     * flips run before the rotation in the filter chain, and only 90, 180 and 270 add a transpose
     * step. The command is built on the calling thread and run on the executor.
     */
    fun rotateVideo(
        videoInputPath: String,
        videoOutputPath: String,
        hFlip: Boolean,
        vFlip: Boolean,
        rotation: Int,
        startMs: Long,
        endMs: Long,
        volume: Float = 1f,
        listener: CommandListener?,
        crf: Float = 0f,
        argsCallback: ((MutableList<String>) -> Unit)? = null
    ) {
        val cmdList = mutableListOf<String>()
        cmdList.add("ffmpeg")
        // Here -ss comes before -i, so it seeks the input, and the -to after it counts from the
        // seek point and takes the length: startMs 2000 and endMs 7000 give -ss 00:00:02.000 and
        // -to 00:00:05.000.
        cmdList.add("-ss")
        cmdList.add(formatTime(startMs))
        cmdList.add("-i")
        cmdList.add(videoInputPath)
        cmdList.add("-to")
        cmdList.add(formatTime(endMs - startMs))
        val filterBuilder = StringBuilder()
        // Each flip ends in a comma so that a transpose can follow: hFlip with rotation 90 gives
        // "hflip,transpose=1", a quarter turn clockwise. 270 uses the counter-clockwise
        // transpose=2, and 180 applies it twice.
        if (hFlip) {
            filterBuilder.append("hflip,")
        }
        if (vFlip) {
            filterBuilder.append("vflip,")
        }
        // Rotation 0 with both flips leaves "hflip,vflip,", which the else branch trims to
        // "hflip,vflip". No flip and no rotation leaves the builder empty.
        when (rotation) {
            90 -> filterBuilder.append("transpose=1")
            180 -> filterBuilder.append("transpose=2,transpose=2")
            270 -> filterBuilder.append("transpose=2")
            else -> if ((hFlip || vFlip) && filterBuilder.isNotEmpty()) {
                // no rotation follows, so drop the trailing comma
                filterBuilder.deleteCharAt(filterBuilder.lastIndex)
            }
        }
        // -vf is passed only when rotation is positive or a flip is set, so a plain cut adds no
        // video filter.
        if (rotation > 0 || hFlip || vFlip) {
            cmdList.add("-vf")
            cmdList.add(filterBuilder.toString())
        }
        cmdList.add("-af")
        cmdList.add("volume=$volume")
        cmdList.add("-acodec")
        cmdList.add("aac")
        // The extension is the text after the last dot, lower-cased. "out.AVI" picks mpeg4 at a
        // fixed -qscale; any other extension picks libx264 with the ultrafast preset and a CRF
        // from addCrf.
        val format = videoOutputPath.substring(videoOutputPath.lastIndexOf(".") + 1).lowercase()
        when (format) {
            "avi" -> {
                cmdList.add("-vcodec")
                cmdList.add("mpeg4")
                cmdList.add("-qscale")
                cmdList.add("8.0")
            }

            else -> {
                cmdList.add("-vcodec")
                cmdList.add("libx264")
                cmdList.add("-preset")
                cmdList.add("ultrafast")
                addCrf(cmdList, crf)
            }
        }
        // The hook runs after the codec and filter options but before "-y", so anything it appends
        // stays an output option and the output path remains the last argument.
        argsCallback?.invoke(cmdList)
        cmdList.add("-y")
        cmdList.add(videoOutputPath)
        executor.submit {
            // The length is probed on the executor thread from the whole input file, not the cut
            // range, and passed to exec as the expected duration.
            val duration = FFmpegCmd.getMediaDuration(videoInputPath)
            FFmpegCmd.exec(cmdList.toTypedArray(), duration, listener)
        }
    }

    /**
     * Cuts startMs..endMs and plays it at speed times the original rate, re-encoding both video
     * and audio. The run is queued on the executor.
     */
    fun changeVideoSpeed(
        videoInputPath: String,
        videoOutputPath: String,
        speed: Float,
        startMs: Long,
        endMs: Long,
        volume: Float = 1f,
        listener: CommandListener?,
        crf: Float = 0f,
        argsCallback: ((MutableList<String>) -> Unit)? = null
    ) {
        val cmdList = mutableListOf<String>()
        cmdList.add("ffmpeg")
        cmdList.add("-ss")
        cmdList.add(formatTime(startMs))
        cmdList.add("-i")
        cmdList.add(videoInputPath)
        cmdList.add("-to")
        // The output limit is the cut length divided by the speed: startMs 0, endMs 10000 and
        // speed 2 give -to 00:00:05.000, because setpts halves every timestamp.
        cmdList.add(formatTime(((endMs - startMs) / speed).toLong()))
        cmdList.add("-acodec")
        cmdList.add("aac")
        val format = videoOutputPath.substring(videoOutputPath.lastIndexOf(".") + 1).lowercase()
        when (format) {
            "avi" -> {
                cmdList.add("-vcodec")
                cmdList.add("mpeg4")
                cmdList.add("-qscale")
                cmdList.add("8.0")
            }

            else -> {
                cmdList.add("-vcodec")
                cmdList.add("libx264")
                cmdList.add("-preset")
                cmdList.add("ultrafast")
                addCrf(cmdList, crf)
            }
        }
        // Video timestamps scale by 1/speed and audio tempo by speed, which keeps them in sync:
        // speed 2 gives setpts=0.5*PTS and atempo=2.0, with the volume in the same audio chain.
        // Each stream has its own filter and the audio is mapped only if the input has one, so a
        // video without sound is sped up too (a filter graph naming [0:a] is refused for it).
        cmdList.add("-filter:v")
        cmdList.add("setpts=${1.0f / speed}*PTS")
        cmdList.add("-filter:a")
        cmdList.add("atempo=$speed,volume=$volume")
        cmdList.add("-map")
        cmdList.add("0:v:0")
        cmdList.add("-map")
        cmdList.add("0:a:0?")
        argsCallback?.invoke(cmdList)
        cmdList.add("-y")
        cmdList.add(videoOutputPath)
        executor.submit {
            // The expected duration is the same scaled length, 5000 ms in that example, rather
            // than a probed value.
            FFmpegCmd.exec(cmdList.toTypedArray(), ((endMs - startMs) / speed).toLong(), listener)
        }
    }

    /**
     * Maps the crf argument onto libx264's CRF scale: 0 gives "23.0", 0.5 gives "37.0" and 1 gives
     * "51.0", the top of that scale. A higher value means a smaller, lower-quality output.
     */
    private fun addCrf(cmdList: MutableList<String>, crf: Float) {
        cmdList.add("-crf")
        cmdList.add((23 + 28 * crf).toString())
    }

    /**
     * reverse and areverse buffer the whole input in memory, so the input should be a short clip.
     * Runs on the executor thread.
     */
    private fun reverseClip(
        inputPath: String,
        outputPath: String,
        listener: CommandListener?
    ) {
        // The whole input is reversed, with no seek or limit, and both video and audio are
        // re-encoded through the reverse filters.
        val cmdList = mutableListOf<String>()
        cmdList.add("ffmpeg")
        cmdList.add("-i")
        cmdList.add(inputPath)
        cmdList.add("-acodec")
        cmdList.add("aac")
        cmdList.add("-vcodec")
        cmdList.add("libx264")
        cmdList.add("-preset")
        cmdList.add("ultrafast")
        cmdList.add("-vf")
        cmdList.add("reverse")
        cmdList.add("-af")
        cmdList.add("areverse")
        cmdList.add("-y")
        cmdList.add(outputPath)
        // The method returns once the run is queued; the listener hears the outcome from
        // FFmpegCmd.
        executor.submit {
            val duration = FFmpegCmd.getMediaDuration(inputPath)
            FFmpegCmd.exec(
                cmdList.toTypedArray(),
                duration,
                listener
            )
        }
    }

    /**
     * Reverses the files one at a time: the listener of each reverseClip run starts the next index
     * from its onFinish. Only one reverse runs at once, and the outer listener gets a single
     * onFinish after the last file.
     */
    private fun reverseNextFile(
        files: Array<File>,
        index: Int,
        inputReverseFiles: MutableList<String>,
        listener: CommandListener?
    ) {
        // Past the last index the chain is done. An empty array reports onFinish at once, without
        // running ffmpeg.
        if (index >= files.size) {
            listener?.onFinish()
            return
        }
        val fileItem = files[index]
        // Each reversed clip is written beside its source, so the file at index 2 in a work folder
        // becomes reverse_2.mp4 in that same folder.
        val outPutPath = fileItem.parent + "/reverse_" + index + ".mp4"
        // Inserting at position 0 leaves the list last-first. Segments 000, 001 and 002 give
        // reverse_2, reverse_1 and reverse_0, so concatenating the list plays the whole range
        // backwards.
        inputReverseFiles.add(0, outPutPath)
        reverseClip(fileItem.path, outPutPath, object : CommandListener {
            // FFmpegCmd reports a failed run by onFailure, then onFinish: the chain stops there.
            private var failed = false

            override fun onProgress(progress: Float) {
                // Each clip's own progress is forwarded as it is, not as a total over all
                // segments.
                listener?.onProgress(progress)
            }

            override fun onFinish() {
                FFmpegCmd.cancel()
                // After onFailure the outer onFinish never comes, so in splitVideoAsync the merge
                // never starts.
                if (!failed) reverseNextFile(files, index + 1, inputReverseFiles, listener)
            }

            override fun onSuccess() {
            }

            override fun onFailure() {
                failed = true
                listener?.onError("reverse failed")
            }

            override fun onError(error: String) {
                listener?.onError(error)
            }

            override fun onCancel() {
            }

        })
    }

    /**
     * Formats as HH:MM:SS.mmm: 0 gives "00:00:00" and 3725400 gives "01:02:05.400". Hours are not
     * capped at two digits.
     */
    private fun formatTime(milliseconds: Long): String {
        // Zero returns early without a millisecond part. Any other value gets one, so 1000 gives
        // "00:00:01.000".
        if (milliseconds == 0L) return "00:00:00"

        val sb = StringBuilder()
        var value = milliseconds

        val hours = value / 3600000
        if (hours <= 0) {
            sb.append("00")
            sb.append(":")
        } else {
            if (hours < 10) {
                sb.append("0")
            }
            sb.append(hours.toInt())
            sb.append(":")
        }

        value %= 3600000

        val minutes = value / 60000
        if (minutes <= 0) {
            sb.append("00")
            sb.append(":")
        } else {
            if (minutes < 10) {
                sb.append("0")
            }
            sb.append(minutes.toInt())
            sb.append(":")
        }

        value %= 60000

        val second = value / 1000
        if (second < 10) {
            sb.append("0")
        }
        sb.append(second.toInt())
        // Locale.ROOT keeps ASCII digits in the three-digit millisecond part, whatever the device
        // locale is.
        sb.append(String.format(Locale.ROOT, ".%03d", value % 1000))

        return sb.toString()
    }

    /**
     * Re-encodes startMs..endMs into numbered segment files in outputDir and forces keyframes at
     * each segment boundary so the cuts fall on them. It calls exec on the calling thread, which
     * is the executor when called from splitVideoAsync.
     */
    private fun splitVideo(
        inputPath: String,
        outputDir: String,
        startMs: Long,
        endMs: Long,
        volume: Float,
        argsCallback: ((MutableList<String>) -> Unit)?,
        listener: CommandListener?
    ) {
        // Picks a segment length in whole seconds so that the last segment is at least 3 s long.
        // For 20 s it tries 5 (rest 0) and 6 (rest 2), then stops at 7, giving 7+7+6; for 12 s it
        // stops at 7 (rest 5). Ranges of 5 s or less keep 5, which makes one segment. The loop
        // always ends: once index exceeds intValue, the rest is intValue itself, which is over 5.
        val intValue = ((endMs - startMs) / 1000f).toInt()
        var segmentTime = 5
        var index = 5
        if (intValue > 5) {
            while (intValue % index < 3) {
                index++
            }
            segmentTime = index
        }
        val cmdList = mutableListOf<String>()
        cmdList.add("ffmpeg")
        cmdList.add("-ss")
        cmdList.add(formatTime(startMs))
        cmdList.add("-i")
        cmdList.add(inputPath)
        cmdList.add("-to")
        cmdList.add(formatTime(endMs - startMs))
        cmdList.add("-f")
        cmdList.add("segment")
        cmdList.add("-segment_time")
        cmdList.add(segmentTime.toString())
        // -g 9 and -sc_threshold 0 keep a short, fixed keyframe interval with no extra scene-cut
        // keyframes. force_key_frames adds a keyframe at every multiple of segmentTime, so with a
        // length of 7 there are keyframes at 0, 7 and 14 s.
        cmdList.add("-g")
        cmdList.add("9")
        cmdList.add("-sc_threshold")
        cmdList.add("0")
        cmdList.add("-force_key_frames")
        cmdList.add("expr:gte(t,n_forced*$segmentTime)")
        cmdList.add("-af")
        cmdList.add("volume=$volume")
        cmdList.add("-acodec")
        cmdList.add("aac")
        cmdList.add("-vcodec")
        cmdList.add("libx264")
        cmdList.add("-preset")
        cmdList.add("ultrafast")
        argsCallback?.invoke(cmdList)
        cmdList.add("-y")
        // %03d names the segments 000.mp4, 001.mp4 and so on, so sorting the folder by name gives
        // playback order.
        cmdList.add("$outputDir/%03d.mp4")
        FFmpegCmd.exec(
            cmdList.toTypedArray(),
            endMs - startMs,
            listener
        )
    }

    /**
     * Outputs startMs..endMs played backwards. On the executor it splits the range into segments
     * in a new work folder, reverses each segment with reverseNextFile, and concatenates the
     * reversed clips last-first into videoOutputPath. The listener gets reverse and merge
     * progress, errors from each stage, and onSuccess only if the output file exists after the
     * merge.
     */
    fun splitVideoAsync(
        videoInputPath: String,
        videoOutputPath: String,
        startMs: Long,
        endMs: Long,
        volume: Float,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)? = null
    ) {
        executor.submit {
            val currentTimeMillis = System.currentTimeMillis()
            val outputParentDir = videoOutputPath.substring(0, videoOutputPath.lastIndexOf("/"))
            // The work folder is named by the current time in ms and sits in the output's folder,
            // so two jobs started in different milliseconds do not share segments.
            val fullPath = "$outputParentDir/$currentTimeMillis"
            val file = File(fullPath)
            if (!file.exists() || !file.isDirectory) {
                file.mkdirs()
            }
            splitVideo(
                videoInputPath,
                fullPath,
                startMs,
                endMs,
                volume,
                argsCallback,
                object : CommandListener {
                    // Split progress is dropped, so the caller's progress starts with the first
                    // reverse.
                    override fun onProgress(progress: Float) {
                    }

                    override fun onFinish() {
                        // The segments in playback order; the reversed ones are merged last-first.
                        val reversedFiles = mutableListOf<String>()
                        // The folder is listed once, before any reverse_ file exists, so the
                        // reversed clips written into the same folder are not reversed again. File
                        // sorts by path, which puts 000.mp4 first.
                        reverseNextFile(file.listFiles().sortedArray(), 0, reversedFiles, object : CommandListener {
                            override fun onProgress(progress: Float) {
                                listener?.onProgress(progress)
                            }

                            override fun onFinish() {
                                FFmpegCmd.cancel()
                                // Progress is reset to 0 so that the merge's progress starts from
                                // empty.
                                listener?.onProgress(0.0f)
                                // The merge command is built and started on the executor thread.
                                executor.submit {
                                    // Listed again only to find the work folder from the first
                                    // entry's path; at this point the folder holds both the
                                    // segments and the reversed clips.
                                    val files = file.listFiles()
                                    val inputMergeFiles = mutableListOf<String>()
                                    val cmdList = mutableListOf<String>()
                                    inputMergeFiles.addAll(reversedFiles)
                                    // The split wrote no segment (the input could not be read): nothing
                                    // to merge, the work folder goes and the caller hears of the error.
                                    if (inputMergeFiles.isEmpty()) {
                                        file.deleteRecursively()
                                        mainHandler.post { listener?.onError("split failed") }
                                        return@submit
                                    }
                                    // The work folder is the parent of any file in it, so the
                                    // concat list file is written next to the clips.
                                    val buildConcatArgs = buildConcatArgs(
                                        files.first().path.substring(0, files.first().path.lastIndexOf(File.separator)),
                                        inputMergeFiles,
                                        videoOutputPath
                                    )
                                    cmdList.addAll(buildConcatArgs)
                                    // The expected duration passed for the merge is 0, not the
                                    // range length.
                                    FFmpegCmd.exec(cmdList.toTypedArray(), 0, object : CommandListener {
                                        override fun onProgress(progress: Float) {
                                            listener?.onProgress(progress)
                                        }

                                        override fun onFinish() {
                                            // Success is judged by the output file being present
                                            // once ffmpeg finishes. Only then is onSuccess sent
                                            // and the work folder removed, together with its
                                            // segments, reversed clips and concat list.
                                            if (File(videoOutputPath).exists()) {
                                                listener?.onSuccess()
                                                FFmpegCmd.cancel()
                                                listener?.onProgress(0.0f)
                                                File(files.first().path.substring(0, files.first().path.lastIndexOf(File.separator))).run {
                                                    if (this.exists() && this.isDirectory) {
                                                        CommonTools.deleteFileDirectory(this)
                                                    }
                                                }
                                            } else {
                                                // A run that leaves no output file is reported as
                                                // "merge failed", and the work folder is kept.
                                                listener?.onError("merge failed")
                                            }
                                        }

                                        override fun onSuccess() {
                                        }

                                        override fun onError(error: String) {
                                            listener?.onError(error)
                                        }

                                        override fun onCancel() {
                                        }

                                    })
                                }
                            }

                            override fun onSuccess() {
                            }

                            override fun onError(error: String) {
                                listener?.onError(error)
                            }

                            override fun onCancel() {
                            }

                        })
                    }

                    override fun onSuccess() {
                    }

                    override fun onError(error: String) {
                        listener?.onError(error)
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    /**
     * Cuts startMs..endMs and re-encodes it with scaled volume, queued on the executor. The seek
     * and -to pair works as in rotateVideo, so -to carries the length.
     */
    fun trimVideo(
        videoInputPath: String,
        videoOutputPath: String,
        startMs: Long,
        endMs: Long,
        volume: Float = 1f,
        listener: CommandListener?,
        crf: Float = 0f,
        argsCallback: ((MutableList<String>) -> Unit)? = null
    ) {
        val cmdList = mutableListOf<String>()
        cmdList.add("ffmpeg")
        cmdList.add("-ss")
        cmdList.add(formatTime(startMs))
        cmdList.add("-i")
        cmdList.add(videoInputPath)
        cmdList.add("-to")
        cmdList.add(formatTime(endMs - startMs))
        cmdList.add("-acodec")
        cmdList.add("aac")
        val format = videoOutputPath.substring(videoOutputPath.lastIndexOf(".") + 1).lowercase()
        when (format) {
            "avi" -> {
                cmdList.add("-vcodec")
                cmdList.add("mpeg4")
                cmdList.add("-qscale")
                cmdList.add("8.0")
            }

            else -> {
                cmdList.add("-vcodec")
                cmdList.add("libx264")
                cmdList.add("-preset")
                cmdList.add("ultrafast")
                addCrf(cmdList, crf)
            }
        }
        cmdList.add("-af")
        cmdList.add("volume=$volume")
        argsCallback?.invoke(cmdList)
        cmdList.add("-y")
        cmdList.add(videoOutputPath)
        executor.submit {
            // The expected duration is the cut length, not a probed value.
            FFmpegCmd.exec(cmdList.toTypedArray(), endMs - startMs, listener)
        }
    }

    /**
     * Passes absolute start and end times, plus their difference as the expected duration.
     * cropVideo calls exec on the calling thread, so this call is not queued on the executor.
     */
    fun cropVideoByTime(
        videoInputPath: String,
        videoOutputPath: String,
        startMs: Long,
        endMs: Long,
        volume: Float,
        width: Int,
        height: Int,
        x: Int,
        y: Int,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)? = null,
        crf: Float = 0f
    ) {
        cropVideo(
            videoInputPath,
            videoOutputPath,
            formatTime(startMs),
            formatTime(endMs),
            volume,
            width,
            height,
            x,
            y,
            endMs - startMs,
            listener,
            argsCallback,
            crf
        )
    }

    private fun cropVideo(
        inputPath: String,
        outputPath: String,
        startTime: String,
        endTime: String,
        volume: Float,
        width: Int,
        height: Int,
        x: Int,
        y: Int,
        duration: Long,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)?,
        crf: Float
    ) {
        val cmdList = mutableListOf<String>()
        cmdList.add("ffmpeg")
        // Here -ss and -to come after -i, so they are output options on the input's own timeline.
        // startMs 2000 and endMs 7000 give -ss 00:00:02.000 and -to 00:00:07.000, and the input is
        // decoded from its start with the earlier frames discarded.
        cmdList.add("-i")
        cmdList.add(inputPath)
        cmdList.add("-ss")
        cmdList.add(startTime)
        cmdList.add("-to")
        cmdList.add(endTime)
        cmdList.add("-acodec")
        cmdList.add("aac")
        val format = outputPath.substring(outputPath.lastIndexOf(".") + 1).lowercase()
        when (format) {
            "avi" -> {
                cmdList.add("-vcodec")
                cmdList.add("mpeg4")
                cmdList.add("-qscale")
                cmdList.add("8.0")
            }

            else -> {
                cmdList.add("-vcodec")
                cmdList.add("libx264")
                cmdList.add("-preset")
                cmdList.add("ultrafast")
                addCrf(cmdList, crf)
            }
        }
        cmdList.add("-vf")
        // Crops a width x height box whose top-left corner lies x, y pixels from the frame's
        // top-left corner.
        cmdList.add("crop=$width:$height:$x:$y")
        cmdList.add("-af")
        cmdList.add("volume=$volume")
        argsCallback?.invoke(cmdList)
        cmdList.add("-y")
        cmdList.add(outputPath)
        FFmpegCmd.exec(
            cmdList.toTypedArray(),
            duration,
            listener
        )
    }

    /**
     * Fits the cut into a width x height frame without distortion and pads the rest. Like
     * cropVideoByTime, it runs ffmpeg on the calling thread.
     */
    fun scaleVideoByTime(
        videoInputPath: String,
        videoOutputPath: String,
        startMs: Long,
        endMs: Long,
        volume: Float,
        width: Int,
        height: Int,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)? = null,
        crf: Float = 0f
    ) {
        scaleAndPadVideo(
            videoInputPath,
            videoOutputPath,
            formatTime(startMs),
            formatTime(endMs),
            volume,
            width,
            height,
            endMs - startMs,
            listener,
            argsCallback,
            crf
        )
    }

    private fun scaleAndPadVideo(
        inputPath: String,
        outputPath: String,
        startTime: String,
        endTime: String,
        volume: Float,
        width: Int,
        height: Int,
        duration: Long,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)?,
        crf: Float
    ) {
        val cmdList = mutableListOf<String>()
        cmdList.add("ffmpeg")
        // With -ss before -i, the -to counts from the seek point, so -to is built from duration,
        // the length of the cut.
        cmdList.add("-ss")
        cmdList.add(startTime)
        cmdList.add("-i")
        cmdList.add(inputPath)
        cmdList.add("-to")
        cmdList.add(formatTime(duration))
        cmdList.add("-acodec")
        cmdList.add("aac")
        val format = outputPath.substring(outputPath.lastIndexOf(".") + 1).lowercase()
        when (format) {
            "avi" -> {
                cmdList.add("-vcodec")
                cmdList.add("mpeg4")
                cmdList.add("-qscale")
                cmdList.add("8.0")
            }

            else -> {
                cmdList.add("-vcodec")
                cmdList.add("libx264")
                cmdList.add("-preset")
                cmdList.add("ultrafast")
                addCrf(cmdList, crf)
            }
        }
        cmdList.add("-vf")
        //参数说明：
        //scale=$width:$height -> 将输入scale成width x height大小
        //force_original_aspect_ratio=decrease -> 保持纵横比,尺寸小于指定的width x height
        //pad=$width:$height -> 填充到width x height大小
        //(ow-iw)/2:(oh-ih)/2 -> 输入偏移到输出中间的横纵位置
        cmdList.add("scale=$width:$height:force_original_aspect_ratio=decrease,pad=$width:$height:(ow-iw)/2:(oh-ih)/2")
        cmdList.add("-af")
        cmdList.add("volume=$volume")
        argsCallback?.invoke(cmdList)
        cmdList.add("-y")
        cmdList.add(outputPath)
        FFmpegCmd.exec(
            cmdList.toTypedArray(),
            duration,
            listener
        )
    }

    /**
     * Does the same cut and fit as scaleVideoByTime, but queued on the executor and with the
     * padded size rounded up to even numbers.
     */
    fun resizeVideoWithVolume(
        videoInputPath: String,
        videoOutputPath: String,
        crf: Float,
        width: Int,
        height: Int,
        startMs: Long,
        endMs: Long,
        volume: Float,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)?
    ) {
        val cmdList = mutableListOf<String>()
        cmdList.add("ffmpeg")
        cmdList.add("-ss")
        cmdList.add(formatTime(startMs))
        cmdList.add("-i")
        cmdList.add(videoInputPath)
        cmdList.add("-to")
        cmdList.add(formatTime(endMs - startMs))
        cmdList.add("-acodec")
        cmdList.add("aac")
        val format = videoOutputPath.substring(videoOutputPath.lastIndexOf(".") + 1).lowercase()
        when (format) {
            "avi" -> {
                cmdList.add("-vcodec")
                cmdList.add("mpeg4")
                cmdList.add("-qscale")
                cmdList.add("8.0")
            }

            else -> {
                cmdList.add("-vcodec")
                cmdList.add("libx264")
                cmdList.add("-preset")
                cmdList.add("ultrafast")
                addCrf(cmdList, crf)
            }
        }
        cmdList.add("-af")
        cmdList.add("volume=$volume")
        //参数说明：
        //scale=$width:$height -> 将输入scale成width x height大小
        //force_original_aspect_ratio=decrease -> 保持纵横比,尺寸小于指定的width x height
        //pad=ceil($width/2)*2:ceil($height/2)*2 -> 保持width,height均为2的倍数
        //(ow-iw)/2:(oh-ih)/2: -> 输入偏移到输出中间的横纵位置
        cmdList.add("-vf")
        // For example, width 1279 and height 720 scale the picture into a 1279x720 box and pad it
        // to 1280x720.
        cmdList.add("scale=$width:$height:force_original_aspect_ratio=decrease,pad=ceil($width/2)*2:ceil($height/2)*2:(ow-iw)/2:(oh-ih)/2")
        argsCallback?.invoke(cmdList)
        cmdList.add("-y")
        cmdList.add(videoOutputPath)
        executor.submit {
            FFmpegCmd.exec(cmdList.toTypedArray(), endMs - startMs, listener)
        }
    }

    /**
     * Turns startMs..endMs into a looping GIF at fps frames per second and width x height pixels,
     * running ffmpeg on the calling thread.
     */
    fun convertToGif(
        videoInputPath: String,
        gifOutputPath: String,
        startMs: Long,
        endMs: Long,
        width: Int,
        height: Int,
        listener: CommandListener?,
        fps: Int,
        argsCallback: ((MutableList<String>) -> Unit)?
    ) {
        val startTime = formatTime(startMs)
        val cmdList = mutableListOf<String>()
        cmdList.add("ffmpeg")
        cmdList.add("-ss")
        // Here -ss and -t come before -i and are given in seconds: startMs 1500 and endMs 4000
        // give -ss 1.5 and -t 2.5, so only that part of the input is read.
        cmdList.add((startMs / 1000f).toString())
        cmdList.add("-t")
        val duration = endMs - startMs
        cmdList.add((duration / 1000f).toString())
        cmdList.add("-i")
        cmdList.add(videoInputPath)
        cmdList.add("-vf")
        // split feeds the scaled frames twice: palettegen builds a palette from one copy and
        // paletteuse maps the other copy onto it, all in one pass.
        cmdList.add("fps=$fps,scale=$width:$height:flags=lanczos,split[s0][s1];[s0]palettegen[p];[s1][p]paletteuse")
        cmdList.add("-loop")
        // -loop 0 makes the GIF loop forever.
        cmdList.add("0")
        argsCallback?.invoke(cmdList)
        cmdList.add("-y")
        cmdList.add(gifOutputPath)
        FFmpegCmd.exec(
            cmdList.toTypedArray(),
            duration,
            listener
        )
    }

    /**
     * Writes the audio of startMs..endMs with the encoder chosen by the output extension, on the
     * calling thread. When startMs equals endMs, the duration is 0 and the whole track is written.
     */
    fun extractAudio(
        videoPath: String,
        audioOutputPath: String,
        startMs: Long,
        endMs: Long,
        volume: Float,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)?
    ) {
        extractAudioSegment(
            videoPath,
            audioOutputPath,
            formatTime(startMs),
            formatTime(endMs),
            volume,
            endMs - startMs,
            listener,
            argsCallback
        )
    }

    private fun extractAudioSegment(
        inputPath: String,
        outputPath: String,
        startTime: String,
        endTime: String,
        volume: Float,
        duration: Long,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)?
    ) {
        val format = outputPath.substring(outputPath.lastIndexOf(".") + 1).lowercase()
        Log.i("CommandTools", "audioFormat = $format")
        val cmdList = mutableListOf<String>()
        cmdList.add("ffmpeg")
        cmdList.add("-i")
        cmdList.add(inputPath)
        cmdList.add("-vn") //去除视频画面
        // -ss and -to after -i are on the input timeline, so endTime is absolute. Without a
        // positive duration neither option is added, and the whole input is converted.
        if (duration > 0) {
            cmdList.add("-ss")
            cmdList.add(startTime)
            cmdList.add("-to")
            cmdList.add(endTime)
        }
        // An extension with no encoder ends the call with onFinish alone, with no onError and no
        // ffmpeg run.
        if (!addAudioCodec(format, cmdList)) {
            listener?.onFinish()
            return
        }
        // The volume filter is added only when the volume is not 1.
        if (volume != 1f) {
            cmdList.add("-filter:")
            cmdList.add("volume=$volume")
        }
        argsCallback?.invoke(cmdList)
        cmdList.add("-y")
        cmdList.add(outputPath)
        FFmpegCmd.exec(
            cmdList.toTypedArray(),
            duration,
            listener
        )
    }

    /**
     * Writes the list file for ffmpeg's concat demuxer: each path becomes a line "file <path>"
     * followed by a newline, in list order.
     */
    private fun writeConcatFile(mediaFileList: List<String>, outputPath: String) {
        var outPutString = ""
        val size = mediaFileList.size
        for (i in 0 until size) {
            outPutString += """
            file ${mediaFileList[i]}
            
            """.trimIndent()
        }
        try {
            val outputFile = File(outputPath)

            // Any old file is deleted first, so the seek to its length lands at 0 and the new text
            // replaces the old content rather than extending it.
            if (outputFile.isFile && outputFile.exists()) outputFile.delete()

            outputFile.parentFile?.mkdirs()
            outputFile.createNewFile() // if file already exists will do nothing
            val rfile =
                RandomAccessFile(outputFile, "rwd")
            rfile.use {
                rfile.seek(outputFile.length())
                rfile.write(outPutString.toByteArray())
            }
            Log.e("CommandTools", "concat path:$outputPath")
        } catch (e: Exception) {
            Log.e("CommandTools", "Error on write File:$e")
        }

    }

    /**
     * Adds "-acodec" and an encoder for mp3, aac or m4a, ogg, wav and flac outputs and returns
     * true. Any other extension adds nothing and returns false, which callers treat as a stop.
     */
    private fun addAudioCodec(format: String, cmdList: MutableList<String>): Boolean {
        when (format) {
            "mp3" -> {
                cmdList.add("-acodec")
                cmdList.add("libmp3lame")
                return true
            }

            "aac", "m4a" -> {
                cmdList.add("-acodec")
                cmdList.add("aac")
                return true
            }

            "ogg" -> {
                cmdList.add("-acodec")
                cmdList.add("libvorbis")
                return true
            }

            "wav" -> {
                cmdList.add("-acodec")
                cmdList.add("pcm_s16le")
                return true
            }

            "flac" -> {
                cmdList.add("-acodec")
                cmdList.add("flac")
                return true
            }
        }
        return false
    }

    /**
     * Returns workDir/ff_concat.txt after deleting any old copy and creating the folder if it is
     * missing. writeConcatFile then creates the file itself.
     */
    private fun prepareConcatFile(workDir: String): String {
        val concatFilePath = workDir + File.separator + "ff_concat.txt"
        File(concatFilePath).delete()
        val concatFile = File(concatFilePath)
        if (concatFile.parentFile?.exists() == false) {
            concatFile.parentFile?.mkdirs()
        }
        return concatFilePath
    }


    /**
     * Writes mediaFileList as a concat list in workDir and returns a command that re-encodes the
     * joined streams into outputPath. The list order is the play order.
     */
    private fun buildConcatArgs(
        workDir: String,
        mediaFileList: List<String>,
        outputPath: String
    ): Array<String> {
        val concatFilePath = prepareConcatFile(workDir)
        writeConcatFile(mediaFileList, concatFilePath)
        val commandLineArgs = ArrayList<String>()
        commandLineArgs.add("ffmpeg")
        commandLineArgs.add("-f")
        commandLineArgs.add("concat")
        // -safe 0 lets the list name absolute paths, and the reversed clips' paths are absolute.
        commandLineArgs.add("-safe")
        commandLineArgs.add("0")
        commandLineArgs.add("-i")
        commandLineArgs.add(concatFilePath)

        // Re-encoding here adds no -crf, so libx264 uses its own default; the audio is AAC either
        // way.
        val format = outputPath.substring(outputPath.lastIndexOf(".") + 1).lowercase()
        when (format) {
            "avi" -> {
                commandLineArgs.add("-vcodec")
                commandLineArgs.add("mpeg4")
                commandLineArgs.add("-qscale")
                commandLineArgs.add("8.0")
            }

            else -> {
                commandLineArgs.add("-vcodec")
                commandLineArgs.add("libx264")
                commandLineArgs.add("-preset")
                commandLineArgs.add("ultrafast")
            }
        }
        commandLineArgs.add("-acodec")
        commandLineArgs.add("aac")
        commandLineArgs.add("-threads")
        commandLineArgs.add("5")
        commandLineArgs.add("-y")
        commandLineArgs.add(outputPath)

        return commandLineArgs.toTypedArray()
    }



    /**
     * Plays the inputs one after another into a single audio file, with the encoder chosen by the
     * output extension. The command is built on the calling thread and run on the executor.
     */
    fun concatAudio(
        audioList: List<String>,
        audioOutputPath: String,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)?
    ) {
        val format = audioOutputPath.substring(audioOutputPath.lastIndexOf(".") + 1).lowercase()
        Log.i("CommandTools", "audioFormat = $format")
        val cmdList =mutableListOf<String>()
        cmdList.add("ffmpeg")
        val sb = StringBuilder()
        val size = audioList.size
        for (i in 0 until size) {
            cmdList.add("-i")
            cmdList.add(audioList[i])
            // Each input contributes its stream 0. Three files give "[0:0] [1:0] [2:0]
            // concat=n=3:v=0:a=1 [a]": one audio output and no video.
            sb.append("[$i:0] ")
        }
        cmdList.add("-filter_complex")
        cmdList.add(sb.toString() + "concat=n=" + audioList.size + ":v=0:a=1 [a]")
        cmdList.add("-map")
        cmdList.add("[a]")
        if (!addAudioCodec(format, cmdList)) {
            listener?.onFinish()
            return
        }
        argsCallback?.invoke(cmdList)
        // -vn keeps any video stream of the inputs out of the output file.
        cmdList.add("-vn")
        cmdList.add("-y")
        cmdList.add(audioOutputPath)
        executor.submit{
            // The expected length is the sum of the probed lengths, since concatenation plays the
            // inputs in turn; a sum of 0 or less passes 0.
            val totalDuration = audioList.sumOf { FFmpegCmd.getMediaDuration(it) }
            FFmpegCmd.exec(cmdList.toTypedArray(), if (totalDuration > 0) totalDuration else 0, listener)
        }
    }

    /**
     * Cuts startMs..endMs with optional fades and a volume change, running ffmpeg on the calling
     * thread.
     */
    fun cutAudio(
        audioInputPath: String,
        audioOutputPath: String,
        listener: CommandListener?,
        startMs: Long,
        endMs: Long,
        volume: Float,
        fadeIn: Float,
        fadeOut: Float,
        argsCallback: ((MutableList<String>) -> Unit)?
    ) {
        val duration = endMs - startMs
        // An empty or inverted range ends with onFinish and a log line, without onError or an
        // ffmpeg run.
        if (duration <= 0) {
            listener?.onFinish()
            Log.e("CommandTools", "audioCut failed: duration <= 0")
            return
        }
        cutAudioSegment(
            audioInputPath,
            audioOutputPath,
            startMs,
            endMs,
            volume,
            fadeIn,
            fadeOut,
            duration,
            listener,
            argsCallback
        )
    }

    private fun cutAudioSegment(
        inputPath: String,
        outputPath: String,
        startMs: Long,
        endMs: Long,
        volume: Float,
        fadeIn: Float,
        fadeOut: Float,
        duration: Long,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)?
    ) {
        val format = outputPath.substring(outputPath.lastIndexOf(".") + 1).lowercase()
        val cmdList =mutableListOf<String>()
        cmdList.add("ffmpeg")
        cmdList.add("-i")
        cmdList.add(inputPath)
        if (duration > 0) {
            cmdList.add("-ss")
            cmdList.add(formatTime(startMs))
            cmdList.add("-to")
            cmdList.add(formatTime(endMs))
        }
        if (!addAudioCodec(format, cmdList)) {
            listener?.onFinish()
            return
        }
        if (fadeIn > 0 || fadeOut > 0 || volume != 1f) {
            val stringBuilder = StringBuilder()
            // Fade start times are on the input timeline, since -ss is an output option. startMs
            // 12500 gives st=12.5, and endMs 30000 with fadeOut 2.5 gives st=27.5. The fade-out's
            // start is counted in whole ms, so a fade-out of a stepped 2.4999998 over a cut of
            // 0-2.5 s starts at 0.0, not at 2.3841858E-7, which ffmpeg can't read.
            val inTime = startMs / 1000.0
            if (fadeIn > 0) {
                stringBuilder.append("afade=t=in:st=$inTime:d=$fadeIn,")
            }
            val outTime = (endMs - (fadeOut * 1000).roundToLong()) / 1000.0
            if (fadeOut > 0) {
                stringBuilder.append("afade=t=out:st=$outTime:d=$fadeOut,")
            }
            // The chain always ends with a volume step, so the trailing comma of a fade never ends
            // the filter: fadeIn 1 from startMs 12500 gives "afade=t=in:st=12.5:d=1.0,volume=1.0".
            if (volume == 1f) {
                stringBuilder.append("volume=1.0")
            } else {
                stringBuilder.append("volume=$volume")
            }
            cmdList.add("-af")
            cmdList.add(stringBuilder.toString())
        }
        argsCallback?.invoke(cmdList)
        cmdList.add("-vn")
        cmdList.add("-y")
        cmdList.add(outputPath)
        FFmpegCmd.exec(
            cmdList.toTypedArray(),
            duration,
            listener
        )
    }

    /**
     * select audio format
     */
    fun convertAudio(
        audioInputPath: String,
        audioOutputPath: String,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)?
    ) {
        val format = audioOutputPath.substring(audioOutputPath.lastIndexOf(".") + 1).lowercase()
        Log.i("CommandTools", "audioFormat = $format")
        val cmdList =mutableListOf<String>()
        cmdList.add("ffmpeg")
        cmdList.add("-i")
        cmdList.add(audioInputPath)
        if (!addAudioCodec(format, cmdList)) {
            listener?.onFinish()
            return
        }
        argsCallback?.invoke(cmdList)
        cmdList.add("-vn")
        cmdList.add("-y")
        cmdList.add(audioOutputPath)
        executor.submit {
            val duration = FFmpegCmd.getMediaDuration(audioInputPath)
            Log.i("CommandTools", "audioConcat: itemDur = $duration")
            FFmpegCmd.exec(cmdList.toTypedArray(), if (duration <= 0) 0 else duration, listener)
        }
    }

    /**
     * Re-encodes the audio of [inputPath] (a song or a video) as AAC into [outputPath], which
     * must end in ".aac"; [callback] gets true on success and false on failure or cancel.
     */
    fun conversionMusicToAAC(inputPath: String, outputPath: String, callback: (Boolean) -> Unit) {
        // Only the four outcome callbacks are overridden; progress and onFinish keep
        // CommandListener's own bodies. An extension that addAudioCodec rejects ends in onFinish
        // only, so callback would not be called.
        convertAudio(inputPath, outputPath, object : CommandListener {
            override fun onSuccess() = callback(true)
            override fun onFailure() = callback(false)
            override fun onCancel() = callback(false)
            override fun onError(error: String) = callback(false)
        }, null)
    }

    /**
     * Mixes all inputs at once with amix. The output lasts as long as the longest input, so the
     * expected duration is the largest probed length, or 0 if none is positive.
     */
    fun mixAudio(
        audioList: List<String>,
        audioOutputPath: String,
        listener: CommandListener?,
        argsCallback: ((MutableList<String>) -> Unit)?
    ) {
        val format = audioOutputPath.substring(audioOutputPath.lastIndexOf(".") + 1).lowercase()
        Log.i("CommandTools", "audioFormat = $format")
        val cmdList =mutableListOf<String>()
        cmdList.add("ffmpeg")
        audioList.forEachIndexed { index, audio ->
            cmdList.add("-i")
            cmdList.add(audio)
        }
        cmdList.add("-filter_complex")
        // Two files, for example, give "amix=inputs=2:duration=longest".
        cmdList.add("amix=inputs=" + audioList.size + ":duration=longest")
        if (!addAudioCodec(format, cmdList)) {
            listener?.onFinish()
            return
        }
        argsCallback?.invoke(cmdList)
        cmdList.add("-vn")
        cmdList.add("-y")
        cmdList.add(audioOutputPath)
        executor.submit {
            var maxDuration = 0L
            audioList.forEach { path ->
                val duration = FFmpegCmd.getMediaDuration(path)
                if (duration > maxDuration) maxDuration = duration
            }
            FFmpegCmd.exec(cmdList.toTypedArray(), if (maxDuration > 0) maxDuration else 0, listener)
        }
    }

    /**
     * generate audio wave picture
     *
     * @param audioInputPath  the path of the audio
     * @param picOutputPath   the path of the output pic
     * @param gain            compand gain
     * @param width           picture width
     * @param height          picture height
     * @param color           wave color
     * @param sampleRate      sample rate of the mono audio
     * @param listener        CommandListener
     */
    fun generateWaveform(
        audioInputPath: String,
        picOutputPath: String,
        listener: CommandListener?,
        gain: String,
        width: Int = 1920,
        height: Int = 640,
        color: String = "#FFFFFF",
        sampleRate: Int = 8000,
        argsCallback: ((MutableList<String>) -> Unit)? = null
    ) {
        val cmdList = mutableListOf<String>()
        cmdList.add("ffmpeg")
        cmdList.add("-i")
        cmdList.add(audioInputPath)
        cmdList.add("-filter_complex")
        // compand with the given gain shapes the levels, aformat downmixes to mono at sampleRate,
        // and showwavespic draws the whole track into one width x height image. With the defaults
        // this gives a white waveform of 1920x640.
        cmdList.add("compand=gain=${gain},aformat=channel_layouts=mono:sample_rates=${sampleRate},showwavespic=s=${width}x${height}:colors=$color")
        cmdList.add("-vn")
        argsCallback?.invoke(cmdList)
        cmdList.add("-y")
        cmdList.add(picOutputPath)
        executor.submit {
            // The length is probed on the executor, so the calling thread does not do it, and it
            // covers the whole input.
            val duration = FFmpegCmd.getMediaDuration(audioInputPath)
            FFmpegCmd.exec(cmdList.toTypedArray(), duration, listener)
        }
    }


}
