package task

import android.content.ContentResolver
import android.content.ContentValues
import android.provider.MediaStore
import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaStoreQuery
import com.fenvaro.photos.gallery.data.PhotoDetailFragment
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.io.File

/**
 * File work shared by the repository's writers: copy or move media files into a folder under a
 * free name, register the new files with MediaStore and keep the database rows in step.
 */
internal object MediaTransfer {
    /** name.jpg, else name(1).jpg, name(2).jpg ... whichever does not exist yet. */
    fun freeFile(dir: File, name: String): File {
        var file = File(dir, name)
        var n = 1
        val base = name.substringBeforeLast('.')
        val ext = if ('.' in name) "." + name.substringAfterLast('.') else ""
        while (file.exists()) {
            file = File(dir, "$base($n)$ext")
            n++
        }
        return file
    }

    fun store(dao: MediaDao, item: MediaItem) {
        when (item) {
            is ImageItem -> dao.insertImage(item)
            is VideoItem -> dao.insertVideo(item)
        }
    }

    fun forget(dao: MediaDao, item: MediaItem) {
        when (item) {
            is ImageItem -> dao.deleteImage(item)
            is VideoItem -> dao.deleteVideo(item)
        }
    }

    /**
     * Copies (or moves) each item's file into dir. Returns pairs of the original item and the new
     * one as MediaStore lists it; items without a file are skipped. A move keeps the gallery's own
     * state (favourite, description) on the new item.
     */
    fun transfer(
        resolver: ContentResolver,
        dao: MediaDao,
        items: List<MediaItem>,
        dir: File,
        move: Boolean,
        progress: PhotoDetailFragment?,
        operation: Int,
    ): List<Pair<MediaItem, MediaItem>> {
        progress?.onStarted(operation)
        dir.mkdirs()
        val result = ArrayList<Pair<MediaItem, MediaItem>>()
        items.forEachIndexed { i, item ->
            val src = item.getPath()?.let { File(it) }
            if (src != null && src.exists() && move && src.parentFile?.absolutePath == dir.absolutePath) {
                // Already in that folder: nothing to move.
                result.add(item to item)
            } else if (src != null && src.exists()) {
                place(resolver, dao, item, src, freeFile(dir, src.name), move)?.let { result.add(item to it) }
            }
            progress?.onProgressUpdate((i + 1) * 100 / items.size)
        }
        progress?.onComplete()
        return result
    }

    /**
     * Copies src to dst and registers dst with MediaStore under the item's dates; a move then
     * removes the original row, file and stored row and keeps the gallery's own state (favourite,
     * description). Null when MediaStore refuses the new row (the copy is removed again).
     */
    fun place(resolver: ContentResolver, dao: MediaDao, item: MediaItem, src: File, dst: File, move: Boolean): MediaItem? {
        dst.parentFile?.mkdirs()
        src.copyTo(dst)
        // The copy keeps the item's dates (the timeline's day, the album's order), not the copy's file time.
        dst.setLastModified(item.getDateModified() * 1000L)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, dst.name)
            put(MediaStore.MediaColumns.MIME_TYPE, item.getMimeType())
            put(MediaStore.MediaColumns.DATA, dst.absolutePath)
            put(MediaStore.MediaColumns.DATE_TAKEN, item.getDateTaken())
            put(MediaStore.MediaColumns.DATE_MODIFIED, item.getDateModified())
        }
        val newItem = resolver.insert(item.getCollectionUri(), values)
            ?.let { MediaStoreQuery.queryItem(resolver, it, item.getMimeType()) }
        if (newItem == null) {
            dst.delete()
            return null
        }
        if (move) {
            newItem.setFavorite(item.isFavorite())
            newItem.setDescription(item.getDescription())
            resolver.delete(item.getUri(), null, null)
            src.delete()
            forget(dao, item)
        }
        store(dao, newItem)
        return newItem
    }
}
