/*
 * Runs under Robolectric as a content provider for the media store's authority. It keeps inserted
 * image rows in memory and serves queries, file opens and MIME lookups for them by the number at
 * the end of the URI. Update and delete change nothing and report zero rows.
 */
package com.fenvaro.lib.photos.editor

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric

/** The media store's images as the editor uses them: insert, the file path (DATA) and the MIME type. */
class TestMediaStore : ContentProvider() {
    /**
     * Rows are kept in insertion order. Row n answers to id n, so ids start at 1.
     */
    val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    /**
     * Maps the URI's last segment to a row: id 3 gives rows[2]. A non-numeric segment, 0, or an id
     * past the end gives null.
     */
    private fun row(uri: Uri) = uri.lastPathSegment?.toIntOrNull()?.let { rows.getOrNull(it - 1) }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Stores a copy, so later changes to the caller's values leave the row as inserted.
        rows.add(ContentValues(values))
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns.DATA)
        // A missing row yields an empty cursor that still has the requested columns. With no
        // projection, only DATA is returned.
        return MatrixCursor(columns).apply { row(uri)?.let { r -> addRow(columns.map { r.get(it) }) } }
    }

    override fun openFile(uri: Uri, mode: String): android.os.ParcelFileDescriptor? =
        row(uri)?.getAsString(MediaStore.MediaColumns.DATA)?.let {
            android.os.ParcelFileDescriptor.open(java.io.File(it), android.os.ParcelFileDescriptor.MODE_READ_ONLY)
        }

    override fun getType(uri: Uri): String? = row(uri)?.getAsString(MediaStore.MediaColumns.MIME_TYPE)

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
