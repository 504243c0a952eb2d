package task

import android.content.ContentResolver
import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.io.File

/** Renames or moves one media file. */
class MediaUpdater(private val dao: MediaDao, private val resolver: ContentResolver) {
    /**
     * Moves the item's file (in sourceDir when the item has no path) to targetPath and registers it
     * there; null when the file is missing, the target is taken or MediaStore refuses the new row.
     */
    fun update(item: MediaItem, sourceDir: String, targetPath: String): MediaItem? {
        val src = item.getPath()?.let { File(it) } ?: File(sourceDir, item.getDisplayName() ?: return null)
        val target = File(targetPath)
        if (!src.exists() || target.exists()) return null
        return MediaTransfer.place(resolver, dao, item, src, target, true)
    }
}
