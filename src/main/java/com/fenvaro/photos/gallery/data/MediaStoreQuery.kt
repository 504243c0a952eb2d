/*
 * Bulk and single reads of MediaStore images and videos through the content resolver. queryImages
 * and queryVideos open a cursor with the bean's projection, newest modified first; on Android 11
 * and later the selection keeps only rows whose trash flag matches the trashed argument.
 * queryImage and queryVideo turn each row of such a cursor into a bean without checking its file,
 * and they leave the cursor open. queryItem reads one row by uri and closes its own cursor.
 */
package com.fenvaro.photos.gallery.data

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

/**
 * Bulk reads of the device's images and videos from MediaStore, newest first. Trashed rows
 * (Android 11+) are left out unless asked for.
 */
object MediaStoreQuery {
    private const val ORDER = "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"

    @JvmStatic
    fun queryImages(context: Context, trashed: Boolean = false): Cursor? =
        query(context.contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageItem.CREATOR.projection(), trashed)

    @JvmStatic
    fun queryVideos(context: Context, trashed: Boolean = false): Cursor? =
        query(context.contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoItem.CREATOR.projection(), trashed)

    private fun query(resolver: ContentResolver, uri: Uri, projection: Array<String>, trashed: Boolean): Cursor? =
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.query(uri, projection, Bundle().apply {
                    putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "${MediaStore.MediaColumns.IS_TRASHED}=?")
                    // Binds "1" when trashed is true, so only trashed rows match; otherwise "0"
                    // keeps just the untrashed rows.
                    putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf(if (trashed) "1" else "0"))
                    putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, ORDER)
                    // MediaStore leaves trashed rows out unless asked to match them.
                    putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE)
                }, null)
            } else {
                // Below Android 11 the trashed argument is ignored and the whole collection comes
                // back.
                resolver.query(uri, projection, null, null, ORDER)
            }
        } catch (e: SecurityException) {
            // A missing media permission arrives as SecurityException and is returned as null,
            // like a failed query.
            null
        }

    /** Reads every row of an image cursor. */
    @JvmStatic
    fun queryImage(cursor: Cursor): MutableList<MediaItem> {
        val list = ArrayList<MediaItem>(cursor.count)
        // Rewinds first, so every row is read even if the cursor was moved before.
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            // Rows whose file is gone are still kept, since checkFile is false.
            ImageItem.CREATOR.fromCursor(cursor, false)?.let { list.add(it) }
        }
        return list
    }

    /** Reads every row of a video cursor. */
    @JvmStatic
    fun queryVideo(cursor: Cursor): MutableList<MediaItem> {
        val list = ArrayList<MediaItem>(cursor.count)
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            VideoItem.CREATOR.fromCursor(cursor, false)?.let { list.add(it) }
        }
        return list
    }

    /** One item by its content uri (images or video), or null when the row is gone. */
    @JvmStatic
    fun queryItem(resolver: ContentResolver, uri: Uri, mimeType: String? = null): MediaItem? {
        // A given mime type decides, e.g. "video/mp4" is a video; without one, a uri with a
        // /video/ segment counts as video.
        val isVideo = mimeType?.startsWith("video") ?: uri.toString().contains("/video/")
        val projection = if (isVideo) VideoItem.CREATOR.projection() else ImageItem.CREATOR.projection()
        // use closes the cursor; a null cursor or no row (the item was deleted) gives null.
        return resolver.query(uri, projection, null, null, null)?.use { c ->
            if (!c.moveToFirst()) null
            else if (isVideo) VideoItem.CREATOR.fromCursor(c, false)
            else ImageItem.CREATOR.fromCursor(c, false)
        }
    }
}
