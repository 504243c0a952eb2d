package com.fenvaro.photos.gallery.data.store

internal class ReloadFavoritesTask(
    private val repository: MediaStoreRepository,
) {
    /**
     * Reads the repository's current video items and hands them to its featured video cache.
     */
    suspend fun reload() {
        val items = MediaStoreRepository.getVideoItems(repository)
        MediaStoreRepository.getFeaturedVideoCache(repository).update(items)
    }
}
