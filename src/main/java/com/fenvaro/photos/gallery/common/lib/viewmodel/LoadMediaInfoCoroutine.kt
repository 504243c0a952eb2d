package com.fenvaro.photos.gallery.common.lib.viewmodel

import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem

/** Reads the details of each item (its view count and stored info) through the shared repository. */
suspend fun loadMediaInfoCoroutine(mediaItems: List<MediaItem>, viewModel: GalleryViewModel) {
    val repository = MediaRepository.getInstance(viewModel.getApplication<android.app.Application>())
    for (item in mediaItems) {
        repository.getMediaDetail(item)
    }
}
