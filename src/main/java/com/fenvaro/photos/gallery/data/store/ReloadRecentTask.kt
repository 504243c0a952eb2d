package com.fenvaro.photos.gallery.data.store

internal class ReloadRecentTask(
    private val repository: MediaStoreRepository,
) {
    /**
     * Refills the featured image cache from the current image items.
     */
    suspend fun reload() {
        val items = MediaStoreRepository.getImageItems(repository)
        MediaStoreRepository.getFeaturedImageCache(repository).update(items)
    }
}
