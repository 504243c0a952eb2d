/*
 * Downloads the asset files of one video effect as background work and records the outcome in the
 * effect table. doWork loads the effect named by the input id and calls downloadEffect for
 * PAG-mode effects. It then writes state 2 on success, or state 3 once the work has failed for
 * good. downloadEffect runs one concurrent download per variant that has both a file and a URL,
 * trying each up to three times. Each try goes through the companion's download, which streams
 * into a cache temp file, checks it, then moves it into the effect's local directory.
 */
package com.fenvaro.video.editor.data.tasks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import app.dao.CoEffectDao
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.util.copyStream

/**
 * The service, DAO and config come in through the constructor rather than from WorkManager, so
 * they must be supplied when the worker is created.
 */
class VideoEffectDownloadWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val service: CoService,
    private val effectDao: CoEffectDao,
    private val config: EditorConfig
) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            // Failure is the default, so a missing effect, or one whose isDownloaded flag is
            // false, ends the work as failed without touching the table.
            var result: Result = Result.failure()
            // With no "id" in the input data, -1 is looked up.
            val effectId = inputData.getLong("id", -1)
            (effectDao.getCoEffectById(effectId) as CoEffect?)?.let { coEffect ->
                if (coEffect.isDownloaded) {
                    try {
                        // Effects that are not PAG mode skip the download and are marked state 2
                        // straight away. For PAG effects the result of downloadEffect decides
                        // between success and retry.
                        result = if (coEffect.effectMode != CoEffect.EFFECT_MODE_PAG || downloadEffect(
                                coEffect
                            )
                        ) {
                            effectDao.updateCoEffectState(
                                coEffect.id,
                                2
                            )
                            Result.success()
                        } else {
                            // A false result here means at least one variant failed all three of
                            // its tries in this run.
                            Result.retry()
                        }
                    } catch (e: Exception) {
                        LogUtils.errorWithThrowable(
                            "video_effect_wm",
                            "${coEffect.title} download [${this@VideoEffectDownloadWorker.runAttemptCount}]:",
                            e
                        )
                        // Exceptions from the DAO or from a failing download job also lead to a
                        // retry rather than an immediate failure.
                        result = Result.retry()
                    }
                    // Give up after the third run attempt
                    if (result is Result.Retry && this@VideoEffectDownloadWorker.runAttemptCount >= 3) {
                        result = Result.failure()
                    }
                    // Only a final failure writes state 3. A pending retry leaves the stored state
                    // unchanged.
                    if (result is Result.Failure) {
                        effectDao.updateCoEffectState(
                            coEffect.id,
                            3
                        )
                    }
                }
            }
            return@withContext result
        }
    }

    private suspend fun downloadEffect(coEffect: CoEffect): Boolean =
        withContext(Dispatchers.IO) {
            // The URL is checked with the default overload, while the loop below passes an
            // explicit flag. A null job later counts as success, so missing variants never fail
            // the effect.
            val jobPagS: Deferred<Boolean>? = if (coEffect.pagS != null && coEffect.pagSUrl(config) != null) {
                async(Dispatchers.IO) {
                    for (i in 0..2) {
                        // The flag i < 2 is true for the first two tries and false for the third,
                        // so the third try may request a different URL.
                        val result = download(
                            this@VideoEffectDownloadWorker.applicationContext,
                            service,
                            coEffect.pagSUrl(
                                config,
                                i < 2
                            ),
                            coEffect.pagS,
                            coEffect.localFilePath(config, true),
                            coEffect.pagSMd5
                        )
                        if (result) {
                            return@async true
                        }
                        // The one-second pause comes only after a failed try. A success returns at
                        // once.
                        delay(1000L)
                    }

                    return@async false
                }
            } else {
                null
            }

            // All three variants are written into the same localFilePath(config, true) directory,
            // each under its own file name.
            val jobPagV: Deferred<Boolean>? = if (coEffect.pagV != null && coEffect.pagVUrl(config) != null) {
                async(Dispatchers.IO) {
                    for (i in 0..2) {
                        val result = download(
                            this@VideoEffectDownloadWorker.applicationContext,
                            service,
                            coEffect.pagVUrl(
                                config,
                                i < 2
                            ),
                            coEffect.pagV,
                            coEffect.localFilePath(config, true),
                            coEffect.pagVMd5
                        )
                        if (result) {
                            return@async true
                        }
                        delay(1000L)
                    }

                    return@async false
                }
            } else {
                null
            }
            val jobPagH: Deferred<Boolean>? = if (coEffect.pagH != null && coEffect.pagHUrl(config) != null) {
                async(Dispatchers.IO) {
                    for (i in 0..2) {
                        val result = download(
                            this@VideoEffectDownloadWorker.applicationContext,
                            service,
                            coEffect.pagHUrl(
                                config,
                                i < 2
                            ),
                            coEffect.pagH,
                            coEffect.localFilePath(config, true),
                            coEffect.pagHMd5
                        )
                        if (result) {
                            return@async true
                        }
                        delay(1000L)
                    }

                    return@async false
                }
            } else {
                null
            }

            // The jobs already run concurrently, so awaiting them in turn costs no extra time.
            // Boolean.and does not short-circuit, so every started job is awaited. The result is
            // true only if every started job returned true.
            return@withContext (jobPagS?.await() ?: true
                    ).and(jobPagV?.await() ?: true).and(jobPagH?.await() ?: true)
        }

    companion object EffectDownloader {

        /**
         * Returns true only when a non-empty body was saved under dir/fileName with a matching
         * md5. Every failure path returns false instead of throwing an IOException.
         */
        private fun download(
            context: Context,
            service: CoService,
            url: String?,
            fileName: String?,
            dir: String,
            md5: String?
        ): Boolean {
            val body = try {
                // execute() is a blocking call, which is acceptable because every caller runs it
                // on Dispatchers.IO. A null URL returns false before any request is made.
                service.download(url ?: return false).execute().body()
            } catch (e: IOException) {
                LogUtils.errorWithThrowable(
                    "video_effect_wm",
                    "Exception download failed ",
                    e
                )
                return false
            } ?: return false
            try {
                // use closes both streams even when copying fails. Copying zero bytes counts as a
                // failed download.
                body.byteStream().use { input ->
                    File.createTempFile(fileName, null, context.cacheDir).let {
                        val result = FileOutputStream(it).use { output ->
                            input.copyStream(output) > 0
                        }
                        LogUtils.debug("video_effect_wm", " $fileName, source md5 : $md5")
                        // A null md5 skips verification. Otherwise the temp file must hash to the
                        // expected value before it is moved.
                        // The file is written in the app cache and only reaches dir after the
                        // checks pass and the move succeeds.
                        if (result && (md5 == null || md5 == DownloadFileHelper.computeMd5(it)) && it.renameTo(File(dir, fileName))) {
                            LogUtils.debug("video_effect_wm", "save $dir")
                            return true
                        }
                        // A rejected temp file is removed now.
                        it.delete()
                    }
                }
            } catch (e: IOException) {
                // An IOException thrown while copying or checking can leave the temp file in the
                // cache directory, because the delete above is skipped.
                LogUtils.errorWithThrowable(
                    "video_effect_wm",
                    "Exception download failed ",
                    e
                )
            }

            return false
        }
    }
}
