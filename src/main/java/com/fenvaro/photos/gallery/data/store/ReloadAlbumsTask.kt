package com.fenvaro.photos.gallery.data.store

internal class ReloadAlbumsTask(
    private val repository: MediaStoreRepository,
) {
    /**
     * Reads the repository's current image items and hands them to its location cache to update.
     */
    suspend fun reload() {
        val items = MediaStoreRepository.getImageItems(repository)
        MediaStoreRepository.getLocationCache(repository).update(items)
    }
}
