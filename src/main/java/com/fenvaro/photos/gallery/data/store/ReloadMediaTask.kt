package com.fenvaro.photos.gallery.data.store

internal class ReloadMediaTask(
    private val repository: MediaStoreRepository,
) {
    /**
     * Reads the repository's current image items and hands them to its albums cache to update.
     */
    suspend fun reload() {
        val items = MediaStoreRepository.getImageItems(repository)
        MediaStoreRepository.getAlbumsCache(repository).update(items)
    }
}
