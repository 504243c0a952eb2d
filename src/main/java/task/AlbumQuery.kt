package task

import android.content.ContentResolver
import android.os.Environment
import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.MediaStoreDataSource
import com.fenvaro.photos.gallery.data.PhotoDetailFragment
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.io.File

/** Moves media into another album; gives back the media as they are in the new album. */
class AlbumQuery(private val dao: MediaDao, private val resolver: ContentResolver) {
    fun move(items: List<MediaItem>, album: AlbumItem, options: PhotoDetailFragment?): List<MediaItem> {
        val dir = album.getPath()?.let { File(it) } ?: return emptyList()
        return MediaTransfer.transfer(resolver, dao, items, dir, true, options, MediaStoreDataSource.OP_MOVE).map { it.second }
    }

    /** Into the album of that name: a folder under Pictures. */
    fun moveByName(items: List<MediaItem>, albumName: String, options: PhotoDetailFragment?): List<MediaItem> =
        MediaTransfer.transfer(resolver, dao, items, File(picturesDir(), albumName), true, options, MediaStoreDataSource.OP_MOVE)
            .map { it.second }

    companion object {
        fun picturesDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    }
}
