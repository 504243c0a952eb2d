package com.fenvaro.photos.gallery.data.store

internal class ReloadFoldersTask(
    private val repository: MediaStoreRepository,
) {
    /**
     * Reads the repository's current image items and hands them to its timeline cache to update.
     */
    suspend fun reload() {
        val items = MediaStoreRepository.getImageItems(repository)
        MediaStoreRepository.getTimelineCache(repository).update(items)
    }
}
