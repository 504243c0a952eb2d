package com.fenvaro.photos.gallery.data

/** The progress callback the grid's view model hands to long media operations. */
typealias ProgressListener = PhotoDetailFragment
