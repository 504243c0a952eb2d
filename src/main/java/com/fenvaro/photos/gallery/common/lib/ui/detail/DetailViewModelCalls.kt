package com.fenvaro.photos.gallery.common.lib.ui.detail

import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.ProgressListener
import com.fenvaro.photos.gallery.data.bean.MediaItem

/** The detail screens' names for the gallery view model's operations. */

/** Marks the items favourite, the operation's progress going to the listener. */
fun GalleryViewModel.add2Favorite(items: List<MediaItem>, listener: ProgressListener?) {
    if (listener is com.fenvaro.photos.gallery.simple.viewmodel.BaseGalleryViewModel.ProgressListener) {
        add2Favorite(items, true, listener)
    } else {
        add2Favorite(items, true)
    }
}

/** Deletes for good the items whose delete the user confirmed. */
fun GalleryViewModel.deleteConfirmedItems(items: List<MediaItem>) = deleteMediaItems(items)

/** Deletes the items for good (no consent is asked for before Android 11). */
fun GalleryViewModel.deleteMediaItem(items: List<MediaItem>) = deleteMediaItems(items)
