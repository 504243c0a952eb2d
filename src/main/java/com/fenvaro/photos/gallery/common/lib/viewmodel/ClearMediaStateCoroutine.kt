/*
 * Clears the marked flag on every given item, then writes the whole list back through the shared
 * MediaRepository in a single update call.
 */
package com.fenvaro.photos.gallery.common.lib.viewmodel

import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem

suspend fun GalleryViewModel.clearMediaState(mediaItems: List<MediaItem>) {
    for (item in mediaItems) {
        item.setMarked(false)
    }
    // The flags are reset before the update so that the repository receives the unmarked state.
    val mediaRepository = MediaRepository.getInstance(getApplication())
    mediaRepository.updateMediaList(mediaItems, null)
}
