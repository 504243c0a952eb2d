/*
 * Texts shared with the gallery screens (written for the template list's favourites tab; the gallery
 * part adds its own).
 */
package com.fenvaro.photos.gallery.data

import resources.R

object GalleryStrings {
    @JvmField val favorite = R.string.templates_favorite
}
