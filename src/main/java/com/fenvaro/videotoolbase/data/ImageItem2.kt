/*
 * Builds image media items from MediaStore cursor rows, with the query narrowed to GIF files. The
 * companion holds the content URI, the column projection and a selection with one placeholder per
 * entry in mimeTypes. fromCursor reads columns by fixed index, so it depends on rows laid out in
 * projection order. It turns one row into an ImageItem2, swapping width and height for rotated
 * images. When a GIF row has no positive duration, it decodes the file on a background coroutine
 * and applies the result through update on the main thread.
 */
package com.fenvaro.videotoolbase.data

import android.database.Cursor
import android.graphics.Movie
import android.net.Uri
import android.provider.MediaStore
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.audiotool.commonlib.utils.Size2
import com.fenvaro.audiotool.commonlib.utils.VersionUtils
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageItem2(
    pathData: String,
    inputMimeType: String,
    uri: Uri,
    var originSize: Size2,
    val rotation: Int,
    dateModified: Long,
    size: Long,
    type: Int = MediaItem2.FLAG_MEDIA_IMAGE) : MediaItem2(pathData, inputMimeType, uri, 0, dateModified, size, type) {
    companion object {
        @JvmStatic
        val TAG = "ImageItem"
        /**
         * On Android Q and later the external volume URI is requested by volume name; older
         * versions use the fixed external constant.
         */
        val contentUri: Uri =
            if (VersionUtils.isAndroidQ()) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
        /**
         * The column order here is the index contract for fromCursor: index 10 is the DATA path,
         * and only on Android Q and later is index 11 present as DURATION.
         */
        val projection: Array<String> = kotlin.run {
            val list = mutableListOf(
                MediaStore.Images.Media._ID,  // 0
                MediaStore.Images.Media.TITLE,  // 1
                MediaStore.Images.Media.DISPLAY_NAME,  // 2
                MediaStore.Images.Media.MIME_TYPE,  // 3
                MediaStore.Images.Media.DATE_ADDED,  // 4
                MediaStore.Images.Media.DATE_MODIFIED,  // 5
                MediaStore.Images.Media.WIDTH,  // 6
                MediaStore.Images.Media.HEIGHT,  // 7
                MediaStore.Images.Media.ORIENTATION,  // 8
                MediaStore.Images.Media.SIZE,  // 9
                MediaStore.Images.Media.DATA // 10
            )
            if (VersionUtils.isAndroidQ()) {
                list.add(MediaStore.Images.Media.DURATION)
            }
            list.toTypedArray()
        }

        val mimeTypes = listOf("image/gif")

        /**
         * Builds one MIME_TYPE=? clause per mimeTypes entry, joined by "or", so two entries give
         * two clauses and one "or". With the single gif entry it is one clause. An empty list
         * gives an empty string.
         */
        val selection by lazy {
            val sb = StringBuilder()
            for (i in 0 until mimeTypes.size - 1) {
                sb.append(MediaStore.Files.FileColumns.MIME_TYPE + "=? or ")
            }
            if (mimeTypes.isNotEmpty()) {
                sb.append(MediaStore.Files.FileColumns.MIME_TYPE + "=?")
            }
            sb.toString()
        }

        /**
         * Returns null when the cursor has fewer columns than projection, because every read below
         * uses a fixed index. Any exception while reading or building the item is logged and also
         * yields null.
         */
        fun fromCursor(cursor: Cursor): ImageItem2? =
            if (cursor.columnCount < projection.size) {
                null
            } else try {
                val id = cursor.getInt(0)
                val pathData = cursor.getString(10)
                val title = cursor.getString(1)
                val displayName = cursor.getString(2)
                val inputMimetype = cursor.getString(3)
                val dateAdded = cursor.getLong(4)
                val dateModified = cursor.getLong(5)
                var width = cursor.getInt(6)
                var height = cursor.getInt(7)
                val orientation = cursor.getInt(8)
                val size = cursor.getLong(9)
                // Declared var because the background GIF decode below reassigns it.
                var duration = if (VersionUtils.isAndroidQ()) {
                    cursor.getLong(11)
                } else 0L
                // A zero id falls back to a file URI built from the DATA path.
                val uri = if (id != 0) {
                    Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id.toString()
                    )
                } else {
                    Uri.fromFile(File(pathData))
                }
                // For 90 or 270 degrees the stored dimensions are swapped, e.g. a row with width
                // 1080 and height 1920 gives originSize 1920x1080.
                if (orientation == 90 || orientation == 270) {
                    val temp = width
                    width = height
                    height = temp
                }

                ImageItem2(
                    pathData = pathData,
                    inputMimeType = inputMimetype,
                    uri = uri,
                    originSize = Size2(width, height),
                    rotation = orientation,
                    dateModified = dateModified * 1000,
                    size = size,
                ).apply {
                    mediaId = id
                    if ("image/gif" == inputMimetype) {
                        // A positive MediaStore duration is used directly as both durationOrigin
                        // and endTime.
                        if (duration > 0) {
                            durationOrigin = duration
                            endTime = duration
                        } else {
                            // Duration not provided by MediaStore: decode the GIF in the background
                            GlobalScope.launch(retrieverScope) {
                                // The decoded duration is written into a clone, and that clone is
                                // handed to update on the main thread. The returned item is
                                // therefore changed only through update, after fromCursor has
                                // already returned.
                                val temp = this@apply.cloneItem()
                                try {
                                    // If Movie.decodeStream returns null, nothing is updated. A
                                    // missing or unreadable file throws and is only logged.
                                    FileInputStream(pathData).use { inputStream ->
                                        Movie.decodeStream(inputStream)
                                            ?.let { movie: Movie ->
                                                duration = movie.duration().toLong()
                                                temp.durationOrigin = duration
                                                temp.endTime = duration
                                                withContext(Dispatchers.Main) {
                                                    this@apply.update(temp)
                                                }
                                            }
                                    }
                                } catch (e: Exception) {
                                    Logger.d(
                                        TAG,
                                        "createFromCursor ${this@apply.fileName}: ",
                                        e
                                    )
                                }
                            }

                        }

                    }

                }
            } catch (e: Exception) {
                Logger.d(
                    TAG,
                    "createFromCursor : ignore ",
                    e
                )
                null
            }




    }


}
