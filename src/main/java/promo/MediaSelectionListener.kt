package promo

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** Told which media the user picked in a promoted media app's picker; returns whether it took them. */
interface MediaSelectionListener {
    fun onMediaSelected(result: ArrayList<MediaItem>): Boolean
}
