/*
 * Builds AudioItem objects from MediaStore audio rows. The companion holds the MediaStore content
 * URIs, a projection and a selection string for queries, and fromCursor maps one cursor row, taken
 * in projection order, to an item. When the row reports no duration, a background coroutine reads
 * the duration from the file itself and applies it to the item on the main thread. A row that
 * fails to map is logged and yields null.
 */
package com.fenvaro.videotoolbase.data

import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.audiotool.commonlib.utils.VersionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Adds an optional album art URI to the fields kept by MediaItem2; mediaType defaults to 1.
 */
open class AudioItem(
    pathData: String,
    inputMimeType: String,
    uri: Uri,
    val albumUri: Uri? = null,
    duration: Long,
    dateModified: Long,
    size: Long,
    mediaType: Int = 1
) : MediaItem2(
    pathData,
    inputMimeType,
    uri,
    duration,
    dateModified,
    size,
    mediaType
) {
    companion object {
        @JvmStatic
        val TAG = "AudioItem"
        /**
         * On Android Q and later the external-volume URI is built with getContentUri; earlier
         * versions use the fixed EXTERNAL_CONTENT_URI.
         */
        val audioContentUri = if (VersionUtils.isQOrLater()) {
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }

        private val albumTableUri = if (VersionUtils.isQOrLater()) {
            MediaStore.Audio.Albums.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
        }

        /**
         * Album ids from fromCursor are appended to this base URI to form per-album art URIs.
         */
        val albumArtUri = Uri.parse("content://media/external/audio/albumart")


        /**
         * fromCursor reads columns by position, so the column order here must stay in step with
         * the indices used there.
         */
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM_ID
        )

        // One "mime_type=?" clause per mime type, joined with "or"
        val selection by lazy {
            // For three mime types, lastMimeTypeIndex is 1, so the loop appends "mime_type=? or "
            // twice and the last append closes it, giving three placeholders with two "or" between
            // them.
            val mSelections = StringBuilder()
            if (mimeTypes.size > 1) {
                val lastMimeTypeIndex = mimeTypes.size - 2
                if (lastMimeTypeIndex >= 0) {
                    for (i in 0..lastMimeTypeIndex) {
                        mSelections.append("${MediaStore.Audio.Media.MIME_TYPE}=? or ")
                    }
                }
            }
            if (mimeTypes.isNotEmpty()) {
                mSelections.append("${MediaStore.Audio.Media.MIME_TYPE}=?")
            }
            mSelections.toString()
        }
        val mimeTypes = emptyList<String>()

        fun fromCursor(cursor: Cursor): AudioItem? {
            // A cursor with fewer columns than the projection cannot be mapped by position, so it
            // yields null.
            if (cursor.columnCount < projection.size) return null
            try {
                val id = cursor.getInt(0)
                val filePath = cursor.getString(8)
                val name = cursor.getString(1)
                val displayName = cursor.getString(2)
                val mineType = cursor.getString(3)
                val dateAdded = cursor.getLong(4)
                val dateModified = cursor.getLong(5)
                val albumId = cursor.getLong(9)
                var duration = cursor.getLong(6)
                val size = cursor.getLong(7)
                // An id of 0 falls back to a file URI built from the stored data path.
                val uri = if (id != 0) {
                    Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "$id")
                } else {
                    Uri.fromFile(File(filePath))
                }
                // An album id of 0 leaves the item with no album art URI.
                val albumUri = if (albumId != 0L) {
                    Uri.withAppendedPath(albumArtUri, "$albumId")
                } else {
                    null
                }
                // MediaStore stores the modified date in seconds; multiplying by 1000 turns it
                // into milliseconds, so 1700000000 becomes 1700000000000.
                val item = AudioItem(
                    filePath, mineType, uri, albumUri, duration,
                    dateModified * 1000L, size
                ).apply {
                    mediaId = id
                }
                if (duration <= 0L) {
                    // Duration missing from the media store: read it from the file in the background
                    GlobalScope.launch(MediaItem2.backgroundContext) {
                        // Changes go to a clone on the background thread, and the original item is
                        // updated only on the main thread from that clone.
                        val clone = item.clone()
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(filePath)
                            // If the retriever reports no duration, the value read from the cursor
                            // is kept.
                            duration = retriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION
                            )?.toLong() ?: duration
                            // Both the original duration and the end time are set, so the item's
                            // range covers the whole file.
                            clone.durationOrigin = duration
                            clone.endTime = duration
                            withContext(Dispatchers.Main) {
                                item.update(clone)
                            }
                        } catch (e: Exception) {
                            // A failure to read the file only logs; the item keeps the duration it
                            // came with.
                            Logger.d(
                                TAG, "createFromCursor : ${item.fileName}", e
                            )
                        } finally {
                            if (VersionUtils.isQOrLater()) {
                                retriever.release()
                            } else {
                                retriever.release()
                            }
                        }
                    }
                }
                return item
            } catch (e: Exception) {
                // Any error while reading the row is logged and the row is skipped by returning
                // null.
                Logger.d(
                    TAG, "createFromCursor : ignore ", e
                )
                return null
            }
        }
    }
}
