/*
 * Enqueues the ending download worker, with no input data, once a network connection is available.
 * The same fixed string serves as both tag and unique work name.
 */
package com.fenvaro.video.editor.data.tasks

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

fun WorkManager.enqueueEndingDownload() {
    val constraints: Constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    val request = OneTimeWorkRequest.Builder(VideoEndingDownloadWorker::class.java)
        .addTag("base_video_ending_wm")
        .setConstraints(constraints)
        .build()
    // With KEEP, a call made while the named job is pending or running is ignored, so only one
    // such job exists at a time.
    enqueueUniqueWork(
        "base_video_ending_wm",
        ExistingWorkPolicy.KEEP,
        request
    ).result
}
