package com.fenvaro.photos.gallery.data.store

import app.gallery.media2.MediaDao
import app.storage.SizedEntry
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

/*
 * The MediaDao calls MediaStoreRepository makes, by the names it uses, over the DAO's own methods.
 * Rows are keyed by MediaStore id; a featured copy has its base item's id.
 */

internal fun MediaDao.getImage(id: Long): ImageItem? = findImageById(id)

internal fun MediaDao.getVideo(id: Long): VideoItem? = findVideoById(id)

/** The base image row of a featured copy. */
internal fun MediaDao.queryImage(id: Long): ImageItem? = findImageById(id)

internal fun MediaDao.queryVideo(id: Long): VideoItem? = findVideoById(id)

internal fun MediaDao.getFeaturedImage(id: Long): FeaturedImageItem? = findFeaturedImage(id.toInt())

internal fun MediaDao.getFeaturedVideo(id: Long): FeaturedVideoItem? = findFeaturedVideo(id.toInt())

/** Puts the images in the recycle bin (trashed now) and writes them. */
internal fun MediaDao.trashImages(items: List<ImageItem>) {
    val now = System.currentTimeMillis()
    items.forEach { it.setTrashed(true); it.recycledDate = now }
    updateAllImages(items)
}

internal fun MediaDao.trashVideos(items: List<VideoItem>) {
    val now = System.currentTimeMillis()
    items.forEach { it.setTrashed(true); it.recycledDate = now }
    updateAllVideos(items)
}

internal fun MediaDao.updateImages(items: List<MediaItem>) = updateAllImages(items)

internal fun MediaDao.updateVideos(items: List<MediaItem>) = updateAllVideos(items)

internal fun MediaDao.updateFeaturedImages(items: List<MediaItem>) = saveAllFeaturedImages(items)

internal fun MediaDao.updateFeaturedVideos(items: List<MediaItem>) = saveAllFeaturedVideos(items)

/** An album's pin record (the TopAlbum row: album id, name, when pinned), or null. */
internal fun MediaDao.getAlbumRecord(albumId: Long): SizedEntry? = findSizedEntry(albumId.toInt())

internal fun MediaDao.insertAlbumRecord(record: SizedEntry) = updateSizedEntry(record)

internal fun MediaDao.deleteAlbumRecord(record: SizedEntry) = removeSizedEntry(record)

/** Rows in the recycle bin since before the given time. */
internal fun MediaDao.queryStale(before: Long): List<MediaItem> =
    (getAllImages() + getAllVideos()).filterIsInstance<MediaItem>()
        .filter { it.isRecycled && it.recycledDate < before }

internal fun MediaDao.deleteStale(items: List<MediaItem>) {
    deleteAllImages(items.filterIsInstance<ImageItem>())
    deleteAllVideos(items.filterIsInstance<VideoItem>())
}

/**
 * Rows marked deleted before the given time. The database (AppMediaDatabase v6, as its migrations
 * define it) has no column for the mark, so rows read back from it never carry one.
 */
internal fun MediaDao.queryMarked(before: Long): List<MediaItem> =
    (getAllImages() + getAllVideos()).filterIsInstance<MediaItem>()
        .filter { it.isDeleted && it.dateModified * 1000 < before }

internal fun MediaDao.deleteMarked(items: List<MediaItem>) = deleteStale(items)
