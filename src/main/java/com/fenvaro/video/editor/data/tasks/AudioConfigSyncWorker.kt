/*
 * WorkManager job that asks AudioSyncRepository to sync remote audio and turns the outcome into a
 * work result, with a limited number of retries.
 */
package com.fenvaro.video.editor.data.tasks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.fenvaro.video.editor.data.source.AudioSyncRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class AudioConfigSyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val repository: AudioSyncRepository
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        return when (repository.syncRemoteAudio()) {
            true -> Result.success()
            else -> if(runAttemptCount < 2){
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }
}
