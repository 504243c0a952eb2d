package res

import com.fenvaro.photos.gallery.simple.R

/** The gallery home's tab titles (the home names them under StyleIds: albums first, photos second). */
object HomeStrings {
    @JvmField val firstStyleId = R.string.gallery_tab_albums
    @JvmField val secondStyleId = R.string.gallery_tab_photos
}
