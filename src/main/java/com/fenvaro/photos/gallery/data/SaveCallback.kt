package com.fenvaro.photos.gallery.data

/** Result of saving a media item. */
interface SaveCallback {
    fun onSuccess()
    fun onFailure()
}
