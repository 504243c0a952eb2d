package model

import com.fenvaro.photos.gallery.data.bean.GalleryItem

/** One load of the photos timeline: its rows (group cells and media) and the media counts. */
class MediaUpdate(
    val items: List<GalleryItem>,
    val photoCount: Int,
    val videoCount: Int,
)
