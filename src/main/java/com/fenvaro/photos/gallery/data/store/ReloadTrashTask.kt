package com.fenvaro.photos.gallery.data.store

internal class ReloadTrashTask(
    private val repository: MediaStoreRepository,
) {
    /**
     * Reads the repository's current video items and hands them to its place cache to update.
     */
    suspend fun reload() {
        val items = MediaStoreRepository.getVideoItems(repository)
        MediaStoreRepository.getPlaceCache(repository).update(items)
    }
}
