/*
 * Records microphone audio into MP3 files under the music directory's "record" folder. It captures
 * 44.1 kHz mono 16-bit PCM through AudioRecord and encodes it with Mp3Encoder. startRecording runs
 * the capture loop on the IO dispatcher until the recorder leaves the recording state.
 * stopRecording, called from another coroutine, stops the recorder and waits on the loop's
 * CompletableDeferred before releasing it. It then emits the file path and duration on infoFlow.
 * pathFlow receives the path once capture begins, or null if setup or encoding throws.
 */
package com.fenvaro.video.editor.common.ui.utils

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.Environment
import com.fenvaro.mp3.encoder.Mp3Encoder
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class AudioRecorder(private val context: Context) {
    companion object {
        private const val SAMPLING_RATE_IN_HZ: Int = 44100   // 采样率
        private const val CHANNEL_IN_MONO: Int =
            AudioFormat.CHANNEL_IN_MONO // 音轨个数，MONO 单音(mono 单声道; stereo 立体声; left mono 左单声道; right mono 右单声道)
        private const val RECORDER_AUDIO_ENCODING: Int =
            AudioFormat.ENCODING_PCM_16BIT // audio的采样精度
        /**
         * Sizes the MP3 output buffer as 7200 + bufferSize × 2 × 1.25 bytes.
         */
        private const val COMP_FACTOR: Float = 1.25f
    }

    private var recorder: AudioRecord? = null
    private var outputFile: File? = null
    /**
     * Completed in startRecording's finally block, so stopRecording can wait for the loop to leave
     * read before releasing the recorder.
     */
    private var recordingDone: CompletableDeferred<Unit>? = null
    /**
     * These shared flows have no replay, so values emitted while nobody collects are lost.
     */
    private val pathState = MutableSharedFlow<String?>()
    val pathFlow: SharedFlow<String?> = pathState
    private val infoState = MutableSharedFlow<Pair<String, Long>?>()
    val infoFlow: SharedFlow<Pair<String, Long>?> = infoState

    fun isRecording(): Boolean {
        return recorder?.recordingState == AudioRecord.RECORDSTATE_RECORDING
    }

    /**
     * Calling this during a recording acts as a toggle: it stops the recording and returns without
     * starting a new one.
     */
    suspend fun startRecording(recordSuffixIndex: Int) = withContext(Dispatchers.IO) {
        if (isRecording()) {
            stopRecording()
            return@withContext
        }
        val done = CompletableDeferred<Unit>()
        recordingDone = done
        var encoderOpen = false
        try {
            val bufferSize =
                AudioRecord.getMinBufferSize(
                    SAMPLING_RATE_IN_HZ, CHANNEL_IN_MONO, RECORDER_AUDIO_ENCODING
                )
            val readerRaw =
                AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLING_RATE_IN_HZ,
                    CHANNEL_IN_MONO,
                    RECORDER_AUDIO_ENCODING,
                    bufferSize
                )
            recorder = readerRaw
            // For example, a bufferSize of 3584 gives 7200 + 3584 × 2 × 1.25 = 16160 bytes.
            val mp3Buf =
                ByteArray(
                    (7200 + (bufferSize * 2 * COMP_FACTOR)).toInt()
                )
            // bufferSize counts bytes, but this array holds that many 16-bit samples per read.
            val input = ShortArray(bufferSize)
            val filePath = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            val recordDir = File(filePath, "record")
            if (!recordDir.exists()) {
                recordDir.mkdirs()
            }
            // Index 0 gives "+01" and index 9 gives "+10"; a negative index adds no suffix.
            val numberSuffix = if (recordSuffixIndex < 0) "" else {
                "+" + String.format("%02d", (recordSuffixIndex + 1))
            }
            val file = File(
                recordDir,
                "record_" + SimpleDateFormat(
                    "yyyy-MM-dd HH_mm_ss",
                    Locale.getDefault()
                ).format(
                    Date(System.currentTimeMillis())
                ) + "$numberSuffix.mp3"
            )
            outputFile = file
            Mp3Encoder.init(
                SAMPLING_RATE_IN_HZ,
                2,
                SAMPLING_RATE_IN_HZ,
                16,
                5
            )
            // Set only after init returns, so the catch closes the encoder only when it was
            // opened.
            encoderOpen = true
            FileOutputStream(file).use { fos ->
                recorder!!.startRecording()
                pathState.emit(outputFile!!.path)
                // The loop ends when stopRecording's stop() changes recordingState.
                while (isRecording()) {
                    val numberRead = recorder!!.read(input, 0, input.size)
                    // An invalid-operation read is retried; any other negative result leaves the
                    // loop, and the flush below still runs.
                    if (numberRead == -3) // AudioRecord.ERROR_INVALID_OPERATION
                        continue
                    if (numberRead < 0)
                        break
                    val encodeSize =
                        Mp3Encoder.encode(input, input, numberRead, mp3Buf)
                    if (encodeSize > 0) {
                        fos.write(mp3Buf, 0, encodeSize)
                    }
                }
                // Writes the frames still held in the encoder after the last read.
                val flushResult = Mp3Encoder.flush(mp3Buf)
                if (flushResult > 0) {
                    fos.write(mp3Buf, 0, flushResult)
                }
            }
            Mp3Encoder.close()
            encoderOpen = false
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the recorder is released and dropped, and null on pathFlow tells
            // collectors that no recording exists.
            if (encoderOpen) Mp3Encoder.close()
            recorder?.release()
            recorder = null
            pathState.emit(null)
        } finally {
            // Runs on every exit path, so the await in stopRecording cannot hang.
            done.complete(Unit)
        }
    }

    suspend fun stopRecording() = withContext(Dispatchers.IO) {
        // When nothing is recording, nothing is emitted on infoFlow.
        if (!isRecording()) return@withContext
        recorder?.let {
            if (it.state == AudioRecord.STATE_INITIALIZED && it.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                try {
                    it.stop()
                    // Waits for the capture loop to finish before release, so read is never called
                    // on a released recorder.
                    recordingDone?.await()
                    it.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        var info: Pair<String, Long>? = null
        if (outputFile?.exists() == true) {
            info = try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(outputFile!!.path)
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // The duration metadata is in milliseconds, so "2500" becomes 2,500,000
                // (microseconds); -1 is used when no duration exists.
                val duration = if (time != null) time.toLong() * 1000 else -1L
                retriever.release()
                Pair(
                    outputFile!!.path,
                    duration
                )
            } catch (e: Exception) {
                // Any failure while reading metadata emits null instead of a pair.
                null
            }
        }
        infoState.emit(info)
        // Cleared so the next startRecording builds a fresh recorder and file.
        recorder = null
        outputFile = null
    }
}
