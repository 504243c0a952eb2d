package com.fenvaro.photos.gallery.data

import com.fenvaro.photos.gallery.data.MediaDataHolder
import org.greenrobot.eventbus.EventBus
import memory.MemoryUpdatedEvent

/**
 * MediaRepository's listener on its data source: marks media as loaded and tells the screens
 * (MemoryUpdatedEvent) that the in-memory media changed.
 */
class DataSourceListener : DataListener {
    override fun onDataChanged(languageChanged: Boolean) {
        MediaDataHolder.mediaLoaded = true
        EventBus.getDefault().post(MemoryUpdatedEvent(languageChanged))
    }

    override fun onSyncFinished() {
        EventBus.getDefault().post(MemoryUpdatedEvent(false))
    }
}
