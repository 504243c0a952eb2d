package grouping

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** The media by folder (MediaStore bucket). */
class AlbumsCache : MediaGroupCache() {
    override fun keyOf(item: MediaItem): String? = item.getBucketId().toString()
}
