/*
 * Returns the cached media rows for one album folder after dropping and deleting rows whose files
 * are gone from disk, then sorts what remains. The rows come from the Cache tables through the
 * DAO, keyed by a hash of the album path. Each call does blocking file checks along with DAO reads
 * and deletes.
 */
package com.fenvaro.photos.gallery.data.processor.album

import com.fenvaro.photos.gallery.data.bean.CacheImageItem
import com.fenvaro.photos.gallery.data.bean.CacheVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import app.gallery.media2.MediaDao
import java.io.File
import java.util.Locale

class AlbumMediaLoader(private val dao: MediaDao) {

    fun loadAlbumMedia(albumPath: String, typeMatching: Int): List<MediaItem> {
        val mediaList = ArrayList<MediaItem>()
        var imageItems: List<CacheImageItem> = emptyList()
        var videoItems: List<CacheVideoItem> = emptyList()

        val albumFile = File(albumPath)
        // The result is an empty list, with no deletes, when the path is missing, is not a
        // directory, or typeMatching is none of 1, 2 or 4, because both lists then stay empty.
        if (albumFile.exists() && albumFile.isDirectory) {
            // Cached items are keyed by the hash of the lower-cased album path
            val key = albumPath.lowercase(Locale.ROOT).hashCode()
            // 1: images and videos, 2: images only, 4: videos only
            when (typeMatching) {
                1 -> {
                    imageItems = dao.getCacheImageItems(key)
                    videoItems = dao.getCacheVideoItems(key)
                }

                2 -> {
                    imageItems = dao.getCacheImageItems(key)
                }

                4 -> {
                    videoItems = dao.getCacheVideoItems(key)
                }
            }
        }

        val imageToDelete = mutableListOf<CacheImageItem>()
        // Rows with a null path are neither returned nor deleted. Rows whose file is gone are
        // collected so they can be removed in one batch.
        imageItems.forEach { item ->
            item.path?.let { path ->
                if (File(path).exists()) {
                    mediaList.add(item)
                } else {
                    imageToDelete.add(item)
                }
            }
        }

        val videoToDelete = mutableListOf<CacheVideoItem>()
        videoItems.forEach { item ->
            item.path?.let { path ->
                if (File(path).exists()) {
                    mediaList.add(item)
                } else {
                    videoToDelete.add(item)
                }
            }
        }

        // Pruning the stale rows means the next load of this album does not check them again.
        if (imageToDelete.isNotEmpty()) {
            dao.deleteCacheImageItems(imageToDelete)
        }

        if (videoToDelete.isNotEmpty()) {
            dao.deleteCacheVideoItems(videoToDelete)
        }

        // Images and videos are appended in two separate passes, so this sort is what merges them
        // into one order.
        mediaList.sortWith(MediaItem.sortComparator())
        return mediaList
    }
}
