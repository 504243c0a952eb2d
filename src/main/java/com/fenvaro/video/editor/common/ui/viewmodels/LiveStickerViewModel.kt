/*
 * Passes the sticker group, group sticker and saved sticker streams straight through from
 * LiveStickerRepository, and starts sticker downloads as WorkManager jobs.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.work.WorkManager
import com.fenvaro.video.editor.data.livesticker.enqueueDownload
import com.fenvaro.video.editor.data.livesticker.LiveStickerRepository
import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker

class LiveStickerViewModel(application: Application, val liveStickerRepository: LiveStickerRepository) : AndroidViewModel(application) {
    
    fun observeStickers() = liveStickerRepository.observeGroups()

    fun observeGroup(groupId: Long) = liveStickerRepository.observeGroupStickers(groupId)

    fun download(liveSticker: LiveSticker) {
        // Enqueues a download only when downloadState is neither 1 nor 2; any other value enqueues
        // a job on each call to download.
        if (liveSticker.downloadState != 1 &&
            liveSticker.downloadState != 2) {
            val workManager = WorkManager.getInstance(getApplication<Application>())
            workManager.enqueueDownload(liveSticker)
        }
    }

    fun observeFavorites() = liveStickerRepository.observeSavedStickers()

}
