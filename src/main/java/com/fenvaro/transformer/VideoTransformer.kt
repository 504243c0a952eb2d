/*
 * Converts a local video file to an H.264 MP4 using the Media3 Transformer, and remembers finished
 * conversions in MediaCache so a later request can reuse the output. transcode works on the IO
 * dispatcher: it picks an output directory, derives the file name from the input path and checks
 * any cached entry. If no valid entry exists, it builds and starts the export on the main thread
 * and polls its progress. The Transformer.Listener callbacks then record the new cache entry and
 * notify the caller. The current transformer, listener and paths are single fields, so one
 * instance tracks one job at a time and a new transcode call replaces them.
 */
package com.fenvaro.transformer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.media3.common.Effect
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.SonicAudioProcessor
import androidx.media3.effect.LanczosResample
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import com.google.common.collect.ImmutableList
import effects.ResolutionEffects
import entity.MediaCacheEntry
import repository.MediaCache
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoTransformer(private val lifeCycleScope: CoroutineScope, private val appContext: Context) : Transformer.Listener {
    /**
     * Non-null only while an export may be running; completion, error, cancel and release all
     * clear it, which also ends the progress poll.
     */
    private var transformer: Transformer? = null
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var transformerListener: TransformerListener? = null
    val progressHolder = ProgressHolder()
    /**
     * inputPath and outputPath are set by transcode and read later by onCompleted and cancel.
     */
    private var inputPath: String? = null
    private var outputPath: String? = null
    private var mediaCache: MediaCache? = MediaCache(appContext)

    private fun requireMediaCache(): MediaCache = mediaCache!!

    /**
     * Drops the entry if its output file is gone or is not a regular file, and returns the cached
     * output path or null; unlike transcode, it does not compare file sizes.
     */
    suspend fun findCachedOutputPath(inputPath: String): String? {
        var entry: MediaCacheEntry? = requireMediaCache().findByInputPath(inputPath)
        entry?.let {
            val file = File(it.outputPath)
            if (!file.exists() || !file.isFile) {
                requireMediaCache().remove(it)
                entry = null
            }
        }
        return entry?.outputPath
    }

    /**
     * Only drops the reference and does not cancel the export; the progress poll stops at its next
     * tick.
     */
    fun releaseTransformer() {
        transformer = null
    }

    interface TransformerListener {
        fun onCompleted(outPutPath: String)
        fun onFailure()
        fun onProgress(progress: Int)
    }

    /**
     * Calls back to the listener on the main thread, except for the missing-directory failure,
     * which is reported from the IO dispatcher.
     */
    fun transcode(inputPath: String, listener: TransformerListener, targetResolutionHeight: Int) {
        lifeCycleScope.launch(Dispatchers.IO) {
            // Uses the app-specific external "transformer" directory and falls back to internal
            // storage when it is unavailable.
            var file = appContext.getExternalFilesDir(EXTERNAL_DIR_TRANSFORMER)
            if (file == null) {
                file = appContext.filesDir
            }
            if (file == null) {
                listener.onFailure()
                return@launch
            }
            if (!file.exists() || !file.isDirectory) {
                file.mkdirs()
            }
            // The same input path always gives the same file name, for example the decimal hash
            // (possibly negative) plus ".mp4", so a repeated transcode writes over the earlier
            // output.
            val targetName = inputPath.hashCode().toString() + TRANSFORMER_EXT
            val targetFile = File(file, targetName)
            transformerListener = listener
            this@VideoTransformer.inputPath = inputPath
            this@VideoTransformer.outputPath = targetFile.path
            // A stale entry is removed so a deleted or changed file leads to a fresh transcode.
            var entry: MediaCacheEntry? = requireMediaCache().findByInputPath(inputPath)
            if (entry != null) {
                val cacheFile = File(entry.outputPath)
                // File.length() returns 0 for a missing file, so a deleted input or output no
                // longer matches the recorded sizes.
                if (!cacheFile.exists() || !cacheFile.isFile ||
                    !TextUtils.equals(entry.inputPath, inputPath) || File(inputPath).length() != entry.inputSize ||
                    !TextUtils.equals(entry.outputPath, targetFile.path) || targetFile.length() != entry.outputSize
                ) {
                    requireMediaCache().remove(entry)
                    entry = null
                }
            }
            if (entry == null) {
                // The Transformer is built, started and polled on the main thread because Media3
                // requires it to be used from a single application thread.
                lifeCycleScope.launch(Dispatchers.Main) {
                    val mediaItem = MediaItem.Builder().setUri(Uri.fromFile(File(inputPath))).build()
                    val editedMediaItem = EditedMediaItem.Builder(mediaItem)
                        .setEffects(Effects(buildAudioEffects(), buildVideoEffects(targetResolutionHeight)))
                        .build()
                    val composition = Composition.Builder(EditedMediaItemSequence.Builder(editedMediaItem).build()).apply {
                        // HDR input is tone-mapped to SDR using OpenGL.
                        setHdrMode(Composition.HDR_MODE_TONE_MAP_HDR_TO_SDR_USING_OPEN_GL)
                    }
                    transformer = Transformer.Builder(appContext)
                        .setVideoMimeType(MimeTypes.VIDEO_H264)
                        .addListener(this@VideoTransformer)
                        .build()
                    transformer?.start(composition.build(), this@VideoTransformer.outputPath!!)
                    // Poll the export progress until the transformer stops reporting it
                    mainHandler.post(object : Runnable {
                        override fun run() {
                            transformer?.let {
                                // The poll ends when no export is reported as running or when the
                                // transformer has been cleared; progress is a percentage.
                                if (it.getProgress(progressHolder) != Transformer.PROGRESS_STATE_NOT_STARTED) {
                                    transformerListener?.onProgress(progressHolder.progress)
                                } else return
                                mainHandler.postDelayed(this, PROGRESS_CHECK_INTERVAL)
                            }
                        }
                    })
                }
            } else {
                val inputCacheSize = File(inputPath).length()
                val outputCacheSize = targetFile.length()
                // Reuse the cached output only when both files are unchanged
                if (TextUtils.equals(entry.inputPath, inputPath) && inputCacheSize == entry.inputSize &&
                    TextUtils.equals(entry.outputPath, outputPath) && outputCacheSize == entry.outputSize
                ) {
                    lifeCycleScope.launch(Dispatchers.Main) {
                        listener.onCompleted(outputPath!!)
                    }
                }
            }
        }
    }

    /**
     * Writes the cache entry on IO only when both files still exist, then reports on the main
     * thread; onFailure fires only if outputPath has become null.
     */
    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
        super.onCompleted(composition, exportResult)
        transformer = null
        lifeCycleScope.launch(Dispatchers.IO) {
            if (this@VideoTransformer.inputPath != null && this@VideoTransformer.outputPath != null) {
                val inputFile = File(this@VideoTransformer.inputPath!!)
                val outputFile = File(this@VideoTransformer.outputPath!!)
                if (inputFile.exists() && inputFile.isFile && outputFile.exists() && outputFile.isFile) {
                    val mediaCacheRelation = MediaCacheEntry(
                        this@VideoTransformer.inputPath!!,
                        inputFile.length(),
                        this@VideoTransformer.outputPath!!,
                        outputFile.length()
                    )
                    requireMediaCache().insert(mediaCacheRelation)
                }
            }
            lifeCycleScope.launch(Dispatchers.Main) {
                outputPath?.let {
                    transformerListener?.onCompleted(it)
                } ?: transformerListener?.onFailure()
            }
        }
    }

    /**
     * No cache entry is written, and any partly written output file is left in place.
     */
    override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {
        super.onError(composition, exportResult, exportException)
        exportException.printStackTrace()
        transformer = null
        transformerListener?.onFailure()
    }

    /**
     * Stops the export and deletes the partial output; the listener is not notified, and
     * outputPath keeps its value.
     */
    fun cancel() {
        transformer?.cancel()
        transformer = null
        outputPath?.let {
            File(it).delete()
        }
    }

    private fun buildAudioEffects(): ImmutableList<AudioProcessor> {
        val builder = ImmutableList.builder<AudioProcessor>()
        // Sonic resamples the audio track to 44100 Hz.
        val ap = SonicAudioProcessor()
        ap.setOutputSampleRateHz(SAMPLE_RATE)
        builder.add(ap)
        return builder.build()
    }

    private fun buildVideoEffects(targetResolutionHeight: Int): ImmutableList<Effect> {
        val builder = ImmutableList.builder<Effect>()
        // The 10000 width bound lets the target height decide the scale while keeping the aspect
        // ratio; for example, 1920x1080 with a target of 720 becomes 1280x720.
        builder.add(
            LanczosResample.scaleToFit(
                10000,
                targetResolutionHeight
            )
        )
        builder.add(ResolutionEffects.forHeight(targetResolutionHeight))
        return builder.build()
    }

    companion object {
        private const val EXTERNAL_DIR_TRANSFORMER = "transformer"
        private const val TRANSFORMER_EXT = ".mp4"
        private const val SAMPLE_RATE = 44100
        /**
         * Progress polling interval in milliseconds.
         */
        private const val PROGRESS_CHECK_INTERVAL = 500L
    }
}
