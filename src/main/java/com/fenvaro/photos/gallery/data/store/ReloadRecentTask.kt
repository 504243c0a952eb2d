package com.fenvaro.photos.gallery.data.store

internal class ReloadRecentTask(
    private val repository: MediaStoreRepository,
) {
    /**
     * Refills the featured image cache from the current video items.
     */
    suspend fun reload() {
        val items = MediaStoreRepository.getVideoItems(repository)
        MediaStoreRepository.getFeaturedImageCache(repository).update(items)
    }
}
