package section

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * A media list ready to show: source is what the grid shows (media plus camera/sample/more
 * cells, split into pages), mediaItems just the media.
 */
data class SectionData(
    val source: List<Any> = emptyList(),
    val mediaItems: List<MediaItem> = emptyList(),
)
