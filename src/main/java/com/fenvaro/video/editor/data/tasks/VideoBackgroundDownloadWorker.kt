/*
 * Runs as a WorkManager job that reads a background record by the "id" input, downloads its image
 * when the type needs one, and writes an outcome back through the DAO. doWork chooses the outcome.
 * Types 1 and 5 go through downloadBackground, which tries the download up to three times. Other
 * types succeed at once. Retries caused by failed downloads or exceptions become failure once
 * runAttemptCount reaches 3. Each failure reached after the record is read is written back with
 * the value 3, and success writes 2.
 */
package com.fenvaro.video.editor.data.tasks

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.dao.CoBackgroundDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@HiltWorker
class VideoBackgroundDownloadWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val httpService: CoService,
    private val dao: CoBackgroundDao,
    private val config: EditorConfig
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val id = inputData.getLong("id", -1L);
        // A null result ends the job as failure before anything is written back. An item whose
        // isDownloading flag is false does the same.
        val item = dao.deleteCoBackground(id) as CoBackground? ?: return@withContext Result.failure()
        if (!item.isDownloading) return@withContext Result.failure()
        var result = try {
            when (item.backgroundType) {
                1, 5 -> {
                    val temp = downloadBackground(item)
                    if (temp) {
                        dao.getCoBackground(item.id, 2)
                        Result.success()
                    } else Result.retry()
                }
                else -> {
                    dao.getCoBackground(item.id, 2)
                    Result.success()
                }
            }
        } catch (e: Exception) {
            LogUtils.errorWithThrowable(
                TAG, "${item.title} download [$runAttemptCount]:",
                e
            )
            Result.retry()
        }
        // runAttemptCount is 0 on the first run, so three retries are allowed and a retry asked
        // for on the fourth run becomes failure.
        if (result is Result.Retry) {
            if (runAttemptCount >= 3) {
                result = Result.failure()
            }
        }
        if (result is Result.Failure) {
            dao.getCoBackground(item.id, 3)
        }
        return@withContext result
    }

    private suspend fun downloadBackground(item: CoBackground): Boolean {
        return withContext(Dispatchers.IO) {
            val imgPath = item.imgPath
            // A download starts only when imgPath and resolveImgPath are both non-null. Otherwise
            // deferred stays null and the method reports true, since there is nothing to fetch.
            val deferred = if (imgPath != null &&
                item.resolveImgPath(config) != null
            ) {
                async(Dispatchers.IO) {
                    // Up to three attempts, one second apart
                    for (index in 0..2) {
                        if (DownloadFileHelper.downloadFile(
                                applicationContext,
                                httpService,
                                item.buildImgUrl(config, index < 2)!!,
                                imgPath,
                                item.getLocalPath(config, true),
                                item.imgMd5
                            )
                        ) {
                            return@async true
                        }
                        delay(1000)
                    }
                    return@async false
                }
            } else null
            deferred?.await() ?: true
        }
    }

    companion object {
        private const val TAG = "video_background_wm"
    }

}
