/*
 * Downloads a live sticker's icon in the background while its file download state is 0 or 3, then
 * sets the icon status and, when icon and file share a name, the file state too.
 */
package com.fenvaro.video.editor.data.livesticker

import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.fenvaro.video.editor.data.tasks.DownloadFileHelper
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import stickers.getPresetStickerPath
import stickers.getStickerBaseDir

class LiveStickerIconDownloadWorker(
    context: Context,
    params: WorkerParameters,
    private val liveStickerRepository: LiveStickerRepository,
    private val service: CoService,
    private val config: EditorConfig,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val liveStickerId = inputData.getLong("liveStickerId", -1)
        val sticker = liveStickerRepository.getStickerById(liveStickerId)
        // 0: not downloaded, 3: download failed
        if (sticker != null && (sticker.downloadState == 0 || sticker.downloadState == 3)) {
            val presetStickerPath: String? = sticker.getPresetStickerPath(config)
            // No preset path means nothing is downloaded, yet the work still succeeds.
            if (null != presetStickerPath) {
                // A null iconFileName throws here, which ends the work as failed.
                val success = DownloadFileHelper.downloadFile(applicationContext, service, presetStickerPath, sticker.iconFileName!!, sticker.getStickerBaseDir(config), sticker.iconMD5)
                // 2: downloaded, 3: download failed
                sticker.iconDownloadStatus = if (success) 2 else 3
                // Icon and file share a name, so one download serves both and the file counts as
                // downloaded.
                if (TextUtils.equals(sticker.fileName, sticker.iconFileName) && success) {
                    sticker.downloadState = 2
                }
                liveStickerRepository.deleteSticker(sticker)
            }
        }
        // Only success is returned, so failed icons are never retried.
        return Result.success()
    }

    companion object
}
