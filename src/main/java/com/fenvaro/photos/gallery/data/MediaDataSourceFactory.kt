package com.fenvaro.photos.gallery.data

import android.content.ContentResolver
import android.content.Context
import app.gallery.media2.MediaDao
import com.fenvaro.photos.gallery.data.store.MediaStoreRepository

/**
 * Builds the data source behind MediaRepository: MediaStoreRepository (the media in the database
 * and in sorted lists, kept in step with MediaStore) under the names MediaRepository calls.
 */
class MediaDataSourceFactory private constructor(
    private val context: Context,
    private val contentResolver: ContentResolver,
    private val mediaDao: MediaDao,
    private val listener: DataListener?,
) {
    fun build(): MediaStoreDataSource = MediaStoreDataSource(
        context, contentResolver, mediaDao, listener,
        MediaStoreRepository(context, contentResolver, mediaDao, listener),
    )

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
