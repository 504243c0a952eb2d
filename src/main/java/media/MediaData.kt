package media

import com.fenvaro.photos.gallery.data.bean.GalleryItem
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * What a media grid shows: its cells (media, header, "add more", ad slots) and, apart from them,
 * the plain media they come from, with the number of photos and videos among the cells.
 */
data class MediaData(
    var mediaList: List<GalleryItem> = emptyList(),
    var allMediaList: List<MediaItem> = emptyList(),
    var imageCount: Int = 0,
    var videoCount: Int = 0,
)
