/*
 * Downloads the logo and text files of each available video ending in the configured group and
 * stores a status in the DAO for each ending. doWork walks the endings in order and maps each
 * download outcome to success, retry or failure. downloadVideoEnding fetches both files at the
 * same time, trying each up to three times.
 */
package com.fenvaro.video.editor.data.tasks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import config.EditorConfig
import app.dao.CoBaseVideoDao
import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEnding
import com.fenvaro.video.editor.data.tasks.api.CoService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class VideoEndingDownloadWorker(
    context: Context, params: WorkerParameters, private val service: CoService,
    private val dao: CoBaseVideoDao, private val config: EditorConfig
) : CoroutineWorker(context, params) {

    /**
     * doWork reads the group name from this, so it must be assigned before doWork runs or the read
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appConfig: EditorConfig

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Starts as failure, so a run with no available ending reports failure; each processed
        // ending overwrites it, so the returned value is the last processed ending's outcome.
        var result: Result = Result.failure()
        (dao.getCoBaseVideoEndingByGroupName(appConfig.groupName(), 3) as List<CoBaseVideoEnding>).forEach { videoEnding ->
            if (!videoEnding.isAvailable()) return@forEach
            try {
                result = if (downloadVideoEnding(videoEnding)) {
                    // status 2 marks the ending as downloaded
                    dao.getCoBaseVideo(videoEnding.id, 2)
                    Result.success()
                } else {
                    Result.retry()
                }
            } catch (e: Exception) {
                // An exception from the download or the status update is logged with the attempt
                // count and handled like a failed download.
                LogUtils.errorWithThrowable(
                    "base_video_ending_wm",
                    "${videoEnding.title} download [$runAttemptCount]:", e
                )
                result = Result.retry()

            }
            // runAttemptCount starts at 0, so runs 0 to 2 return retry and from the fourth run on
            // a retry becomes failure.
            if (result is Result.Retry && runAttemptCount >= 3) {
                result = Result.failure()
            }
            if (result is Result.Failure) {
                // status 3 marks the ending as failed
                dao.getCoBaseVideo(videoEnding.id, 3)
            }
        }
        return@withContext result
    }


    /**
     * Returns true only when every file with both a path and a URL was fetched; a file lacking
     * either counts as done.
     */
    private suspend fun downloadVideoEnding(videoEnding: CoBaseVideoEnding): Boolean =
        withContext(Dispatchers.IO) {
            val logoPath = videoEnding.pagLogoPath
            val logoSuccess =
                if (logoPath != null && videoEnding.getPagLogoUrl(config) != null) async(Dispatchers.IO) {
                    var time = 0
                    do {
                        // The flag is true on tries 0 and 1 and false only on the third try.
                        val url = videoEnding.getPagLogoUrl(config, time < 2)!!
                        if (DownloadFileHelper.downloadFile(
                                applicationContext, service,
                                url, logoPath, videoEnding.getAbsoluteVideoEndingPath(config, true),
                                videoEnding.pagLogoMd5
                            )
                        ) {
                            return@async true
                        } else {
                            // A 1 second pause follows every failed try, including the third, so a
                            // file that never downloads adds about 3 seconds of waiting.
                            delay(1000)
                        }
                    } while (++time < 3)
                    return@async false
                } else null

            val textPath = videoEnding.pagTextPath
            val textSuccess =
                if (textPath != null && videoEnding.getPagTextUrl(config) != null) async(Dispatchers.IO) {
                    var time = 0
                    do {
                        val url = videoEnding.getPagTextUrl(config, time < 2)!!
                        if (DownloadFileHelper.downloadFile(
                                applicationContext, service,
                                url, textPath, videoEnding.getAbsoluteVideoEndingPath(config, true),
                                videoEnding.pagTextMd5
                            )
                        ) {
                            return@async true
                        } else {
                            delay(1000)
                        }
                    } while (++time < 3)
                    return@async false
                } else null

            // Awaiting both makes the method wait for both downloads; a null deferred counts as
            // success.
            val result1 = logoSuccess?.await() ?: true
            val result2 = textSuccess?.await() ?: true
            return@withContext result1 && result2
        }

    companion object
}
