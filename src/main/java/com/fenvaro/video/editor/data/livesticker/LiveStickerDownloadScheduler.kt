/*
 * Queues a one-off LiveStickerDownloadWorker run for a sticker's id, held until the network is
 * connected.
 */
package com.fenvaro.video.editor.data.livesticker

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker

fun WorkManager.enqueueDownload(liveSticker: LiveSticker) {
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    // The key must match the one the worker reads; without it the worker gets -1.
    val data = Data.Builder()
        .putLong("liveStickerId", liveSticker.liveStickerId)
        .build()
    val downloadWorker: OneTimeWorkRequest = OneTimeWorkRequestBuilder<LiveStickerDownloadWorker>()
        .setConstraints(constraints)
        .setInputData(data)
        .build()
    // Not unique work: each call queues another request.
    enqueue(downloadWorker)
}
