/*
 * Schedules a one-time download job for a background that is downloadable, run only once a network
 * connection is available. The background id goes to the worker as input data under "id", its
 * stored state is set to 1 on an IO coroutine, and the job is enqueued as unique work named by the
 * background's string form, which is also its tag.
 */
package com.fenvaro.video.editor.data.tasks

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import com.fenvaro.video.editor.data.source.BackgroundRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun WorkManager.enqueueBackgroundDownload(repository: BackgroundRepository, background: CoBackground) {
    // Backgrounds that are not downloadable are ignored: no state change and no job.
    if (background.isDownloadable) {
        val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val data = Data.Builder()
            .putLong("id", background.id)
            .build()
        val request = OneTimeWorkRequest.Builder(VideoBackgroundDownloadWorker::class.java)
            .addTag(background.toString())
            .setConstraints(constraints)
            .setInputData(data)
            .build()
        // The state write is launched on GlobalScope and not awaited, so it is not ordered against
        // the enqueue below.
        GlobalScope.launch(Dispatchers.IO) {
            repository.updateBackgroundState(background.id,1)
        }
        // KEEP means a second call for the same background string, while its job is still pending
        // or running, leaves the existing job in place.
        enqueueUniqueWork(
            background.toString(),
            ExistingWorkPolicy.KEEP,
            request
        ).result
    }
}
