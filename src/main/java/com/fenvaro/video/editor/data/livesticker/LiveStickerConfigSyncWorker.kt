/*
 * Runs the repository's live-sticker sync as background work and maps its outcome to a WorkManager
 * result.
 */
package com.fenvaro.video.editor.data.livesticker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class LiveStickerConfigSyncWorker(
    context: Context,
    params: WorkerParameters,
    private val liveStickerRepository: LiveStickerRepository,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Retry while fewer than two attempts have been made, then give up
        val success = liveStickerRepository.synchronize(runAttemptCount < 2)
        return when {
            success -> Result.success()
            // runAttemptCount starts at 0: failed runs 0 and 1 retry, run 2 fails for good.
            runAttemptCount < 2 -> Result.retry()
            else -> Result.failure()
        }
    }

}
