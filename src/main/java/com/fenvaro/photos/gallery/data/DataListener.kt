package com.fenvaro.photos.gallery.data

/** Told by a data source when its media changed or a database sync finished. */
interface DataListener {
    fun onDataChanged(languageChanged: Boolean = false)
    fun onSyncFinished() {}
}
