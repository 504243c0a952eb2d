package com.fenvaro.photos.gallery.data

import com.fenvaro.photos.gallery.simple.R

/** The album list page's title. */
object TemplatePageViewHolder {
    @JvmField val albumTitle = R.string.gallery_albums
}
