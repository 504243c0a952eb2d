/*
 * Queues one run of AudioConfigSyncWorker that WorkManager starts only once a network connection
 * exists; each call adds another unnamed request, so repeated calls can queue several runs.
 */
package com.fenvaro.video.editor.data.tasks

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

fun WorkManager.enqueueAudioConfigSync() {
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    val request = OneTimeWorkRequestBuilder<AudioConfigSyncWorker>()
        .setConstraints(constraints)
        .build()

    this.enqueue(request)
}
