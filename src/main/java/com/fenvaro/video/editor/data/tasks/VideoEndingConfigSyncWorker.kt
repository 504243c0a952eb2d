/*
 * Syncs ending groups through the repository and, only when that succeeds, queues the ending
 * download work; a failed sync asks WorkManager for a retry or gives up.
 */
package com.fenvaro.video.editor.data.tasks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenvaro.video.editor.data.source.VideoEndingRepository

class VideoEndingConfigSyncWorker(context: Context, params: WorkerParameters, private val repository: VideoEndingRepository) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        return if (repository.syncGroups()) {
            WorkManager.getInstance(applicationContext).enqueueEndingDownload()
            Result.success()
        } else if (runAttemptCount < 2) {
            Result.retry()
        } else {
            Result.failure()
        }
    }
}
