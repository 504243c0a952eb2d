package com.fenvaro.photos.gallery.simple

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/** Glide options of a media grid's thumbnails: centre-cropped, the decoded thumbnail cached. */
object ThumbnailOptions {
    @JvmField
    val DEFAULT: RequestOptions = RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
}
