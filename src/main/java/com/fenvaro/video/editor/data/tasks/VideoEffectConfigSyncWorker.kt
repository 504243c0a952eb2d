/*
 * Runs as a WorkManager job that asks VideoEffectRepository to fetch and sync groups and maps the
 * Boolean it returns to a job result.
 */
package com.fenvaro.video.editor.data.tasks

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.fenvaro.video.editor.data.source.VideoEffectRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

@HiltWorker
class VideoEffectConfigSyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val repository: VideoEffectRepository
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val success = repository.fetchAndSyncGroups()
        // Because runAttemptCount starts at 0, a false result is retried twice, and the third
        // false result ends in failure.
        return if (success) Result.success()
        else if (runAttemptCount < 2) Result.retry()
        else Result.failure()
    }

}
