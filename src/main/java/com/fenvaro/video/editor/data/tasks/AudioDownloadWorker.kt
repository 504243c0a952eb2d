/*
 * Downloads one audio file, chosen by the "id" input, and records the outcome in the audio's
 * downloadState. The body is streamed into a temp file in the cache directory first and only moved
 * or copied to localPath after a non-empty copy. Exceptions and empty bodies ask for a retry until
 * the attempt limit turns them into failure.
 */
package com.fenvaro.video.editor.data.tasks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.dao.AudioDao
import com.fenvaro.video.editor.data.bean.remote.Audio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.copyStream
import java.io.File
import java.io.FileOutputStream

class AudioDownloadWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted parameters: WorkerParameters,
    private val httpService: CoService,
    private val dao: AudioDao,
    private val config: EditorConfig
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            var result: Result = Result.failure()
            // A missing id reads as -1. If no audio row is found, the job fails without changing
            // any stored state.
            val audio = dao.getAudioById(inputData.getLong("id", -1L)) as Audio? ?: return@withContext result
            try {
                // The second buildUrl argument is true for attempts 0 and 1 and false from attempt
                // 2 on. A null body skips the block and leaves the result as failure.
                httpService.download(
                    audio.buildUrl(
                        config,
                        runAttemptCount < 2
                    )
                ).execute().body()?.byteStream()?.use { stream ->
                    val tempFile = File.createTempFile(
                        audio.fileName, null,
                        applicationContext.cacheDir
                    )

                    var copied = false
                    FileOutputStream(tempFile).use { outputStream ->
                        copied = stream.copyStream(outputStream) > 0
                    }
                    if (copied) {
                        val path = audio.localPath(config)
                        // renameTo can fail, for example across file systems, so a copy with
                        // overwrite is the fallback.
                        if (!tempFile.renameTo(File(path))) {
                            tempFile.copyTo(File(path), overwrite = true)
                        }
                        LogUtils.debug(TAG, "save $path")
                        audio.downloadState = 2
                        dao.updateAudio(audio)
                        result = Result.success()
                    } else {
                        result = Result.retry()
                    }

                    // After a successful rename the temp file no longer exists, and this delete
                    // does nothing.
                    tempFile.delete()
                }
            } catch (e: Exception) {
                LogUtils.errorWithThrowable(
                    TAG, "${audio.fileName} download [$runAttemptCount]:", e
                )
                result = Result.retry()
            }

            // Retries are capped, so a retry asked for on attempt 3 or later becomes failure and
            // the job runs at most four times.
            if (result is Result.Retry && runAttemptCount >= 3) {
                result = Result.failure()
            }
            if (result is Result.Failure) {
                audio.downloadState = 3
                dao.updateAudio(audio)
            }
            result
        }
    }

    companion object {
        private const val TAG = "AudioDownloadWork"
    }
}
