/*
 * Enqueues a one-time effect config sync worker that waits for a network connection. Each call
 * adds a new job, with no tag or unique name.
 */
package com.fenvaro.video.editor.data.tasks

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

fun WorkManager.enqueueEffectConfigSync() {
    val constraints: Constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    val request = OneTimeWorkRequest.Builder(VideoEffectConfigSyncWorker::class.java)
        .setConstraints(constraints)
        .build()
    enqueue(request)
}
