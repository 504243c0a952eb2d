/*
 * Fetches the entries held in the repository's video cache and appends them to the shared removal
 * list, returning true only if that list grew.
 */
package com.fenvaro.photos.gallery.data.store

import com.fenvaro.photos.gallery.data.bean.MediaItem

internal class CollectRemovedItemsA(
    private val repository: MediaStoreRepository,
    private val removeItems: MutableList<MediaItem>,
) {
    suspend fun collect(): Boolean {
        val items = MediaStoreRepository.getVideoCache(repository).fetchAll(ArrayList())
        return removeItems.addAll(items)
    }
}
