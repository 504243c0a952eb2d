package com.fenvaro.photos.gallery.data

import com.fenvaro.photos.gallery.simple.R

/** Progress titles of the grids' media actions. */
object MediaStrings {
    @JvmField val updatingFavorite = R.string.gallery_updating_favorite
}
