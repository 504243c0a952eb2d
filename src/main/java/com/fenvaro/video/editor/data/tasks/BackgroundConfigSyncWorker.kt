/*
 * WorkManager job that refreshes background data from the network and succeeds when the repository
 * reports true.
 */
package com.fenvaro.video.editor.data.tasks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.fenvaro.video.editor.data.source.BackgroundRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class BackgroundConfigSyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val repository: BackgroundRepository
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        return if (repository.refreshFromNetwork()) {
            Result.success()
        } else {
            // Attempts count from 0, so attempts 0 and 1 retry and the third failed run ends as
            // failure.
            if (runAttemptCount >= 2) {
                Result.failure()
            } else {
                Result.retry()
            }
        }
    }
}
