/*
 * Downloads a static live sticker's file in the background: it loads the sticker by the id in its
 * input data, marks it downloading, fetches its PRESET path into its base directory through
 * DownloadFileHelper with its MD5, then records success or failure as the status.
 */
package com.fenvaro.video.editor.data.livesticker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.fenvaro.video.editor.data.tasks.DownloadFileHelper
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import video.sticker.ConfigureType
import stickers.getStickerBaseDir
import stickers.getStickerPathForType
import video.sticker.isStickerStatic

class LiveStickerDownloadWorker(
    context: Context,
    params: WorkerParameters,
    private val liveStickerRepository: LiveStickerRepository,
    private val service: CoService,
    private val config: EditorConfig,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // -1 is used when the id key is absent.
        val liveStickerId = inputData.getLong("liveStickerId", -1)
        val sticker = liveStickerRepository.getStickerById(liveStickerId)
        // Missing or non-static stickers are skipped and end as failure with no status change.
        if (sticker != null && sticker.isStickerStatic()) {
            // 1: downloading
            liveStickerRepository.updateDownloadStatus(sticker.liveStickerId, 1)

            val success: Boolean = DownloadFileHelper.downloadFile(
                applicationContext,
                service,
                sticker.getStickerPathForType(config, ConfigureType.PRESET),
                sticker.fileName,
                sticker.getStickerBaseDir(config),
                sticker.md5,
            )

            // 2: downloaded, 3: download failed
            liveStickerRepository.updateDownloadStatus(sticker.liveStickerId, if (success) 2 else 3)
            // Failure is final here; no retry is requested, so a failed download stays at status
            // 3.
            return if (success) Result.success() else Result.failure()
        }

        return Result.failure()
    }

    companion object

}
