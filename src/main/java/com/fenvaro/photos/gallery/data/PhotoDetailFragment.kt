package com.fenvaro.photos.gallery.data

/**
 * Progress of a long media operation (copy/move to an album, favourite, save): started with an
 * operation id, then percentages, then complete.
 */
interface PhotoDetailFragment {
    fun onStarted(id: Int)
    fun onProgressUpdate(percentage: Int)
    fun onComplete()
}
