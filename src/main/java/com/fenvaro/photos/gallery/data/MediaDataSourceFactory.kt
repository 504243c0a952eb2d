package com.fenvaro.photos.gallery.data

import android.content.ContentResolver
import android.content.Context
import app.gallery.media2.MediaDao

/**
 * Builds the data source behind MediaRepository: MediaStore reads and writes through the content
 * resolver, the gallery's own state through the DAO.
 */
class MediaDataSourceFactory private constructor(
    private val context: Context,
    private val contentResolver: ContentResolver,
    private val mediaDao: MediaDao,
    private val listener: DataListener?,
) {
    fun build(): MediaStoreDataSource = MediaStoreDataSource(context, contentResolver, mediaDao, listener)

    companion object {
        @JvmStatic
        fun create(
            context: Context,
            contentResolver: ContentResolver,
            mediaDao: MediaDao,
            listener: DataListener?,
        ) = MediaDataSourceFactory(context, contentResolver, mediaDao, listener)
    }
}
