/*
 * Finds saved stickers whose icon is not downloaded or failed and queues an icon download for
 * each, succeeding whatever the count.
 */
package com.fenvaro.video.editor.data.livesticker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker

class LiveStickerSyncWorker(
    context: Context,
    params: WorkerParameters,
    private val liveStickerRepository: LiveStickerRepository,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // 0: icon not downloaded, 3: icon download failed
        val stickers: List<LiveSticker> = liveStickerRepository.loadSavedStickers()
            .filter { it.iconDownloadStatus == 0 || it.iconDownloadStatus == 3 }

        // An empty list queues nothing; each enqueue is independent, so overlapping runs can queue
        // the same sticker twice.
        for (sticker in stickers) {
            WorkManager.getInstance(applicationContext).enqueueIconDownload(sticker)
        }

        return Result.success()
    }

}
