/*
 * Schedules a network-constrained download job for an effect that passes isPagAvailable. The
 * effect id is given to the worker as input under "id", its ending state is set to 1 on an IO
 * coroutine, and the job is enqueued as unique work named and tagged by the effect's string form.
 * KEEP leaves any existing job of that name.
 */
package com.fenvaro.video.editor.data.tasks

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import com.fenvaro.video.editor.data.source.VideoEffectRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun WorkManager.enqueueEffectDownload(
    effectRepository: VideoEffectRepository,
    effect: CoEffect
) {
    if (effect.isPagAvailable()) {
        val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val data = Data.Builder()
            .putLong("id", effect.id)
            .build()
        val request = OneTimeWorkRequest.Builder(VideoEffectDownloadWorker::class.java)
            .addTag(effect.toString())
            .setConstraints(constraints)
            .setInputData(data)
            .build()
        // The state write runs on GlobalScope and is not awaited, so it may finish before or after
        // the worker starts.
        GlobalScope.launch(Dispatchers.IO) {
            effectRepository.updateEndingState(effect.id,1)
        }
        enqueueUniqueWork(
            effect.toString(),
            ExistingWorkPolicy.KEEP,
            request
        ).result
    }
}
