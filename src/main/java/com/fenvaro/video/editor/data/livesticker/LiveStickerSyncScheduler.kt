/*
 * Queues the configure sync followed by the sticker sync as one uniquely named chain, both waiting
 * for a network connection.
 */
package com.fenvaro.video.editor.data.livesticker

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

fun WorkManager.enqueueSyncWork() {
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    val syncConfigure: OneTimeWorkRequest = OneTimeWorkRequestBuilder<LiveStickerConfigSyncWorker>()
        .setConstraints(constraints)
        .build()
    val syncWorker: OneTimeWorkRequest = OneTimeWorkRequestBuilder<LiveStickerSyncWorker>()
        .setConstraints(constraints)
        .build()
    // REPLACE cancels any unfinished chain under this name and starts anew; the sticker sync runs
    // only after the configure sync succeeds.
    beginUniqueWork("L*St*kerC*f*Sync", ExistingWorkPolicy.REPLACE, syncConfigure)
        .then(syncWorker)
        .enqueue()
}
