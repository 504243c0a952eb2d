/*
 * Reads, lists, deletes and renames media entries through a ContentResolver, picking the content
 * URI, projection, selection and mime-type arguments by an integer type: 0 uses AudioItem, 1 uses
 * ImageItem2 and any other value uses MediaItem3. Both query paths hand their cursor to
 * readMediaList, which turns rows into MediaItem2 objects and filters out short non-image items.
 * Both queries sort with SORT_ORDER, so rows come back newest first even when date_modified is
 * stored with different precision. Below Android Q, the delete and rename methods also change the
 * file on disk before updating the media store.
 */
package com.fenvaro.videotoolbase.data

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import com.fenvaro.audiotool.commonlib.utils.FileUtils
import com.fenvaro.audiotool.commonlib.utils.Logger
import ui.helpers.joinPath
import java.io.File

object MediaHelper {

    /**
     * Sort order that scales date_modified values stored with differing precision to a common
     * magnitude, newest first, then by id.
     */
    private const val SORT_ORDER = "case when (date_modified >= 10 and date_modified < 100) then date_modified * 100000000000 when (date_modified >= 100 and date_modified < 1000) then date_modified * 10000000000 when (date_modified >= 1000 and date_modified < 10000) then date_modified * 1000000000 when (date_modified >= 10000 and date_modified < 100000) then date_modified * 100000000 when (date_modified >= 100000 and date_modified < 1000000) then date_modified * 10000000 when (date_modified >= 1000000 and date_modified < 10000000) then date_modified * 1000000 when (date_modified >= 10000000 and date_modified < 100000000) then date_modified * 100000 when (date_modified >= 100000000 and date_modified < 1000000000) then date_modified * 10000 when (date_modified >= 1000000000 and date_modified < 10000000000) then date_modified * 1000 when (date_modified >= 10000000000 and date_modified < 100000000000) then date_modified * 100 when (date_modified >= 100000000000 and date_modified < 1000000000000) then date_modified * 10 else date_modified end desc ,_id desc"

    /**
     * Walks the cursor from its first row until it passes the last, building each item with the
     * factory for the type. It returns null rather than an empty list when no row is kept, so
     * callers must handle null. It also moves the caller's cursor position.
     */
    fun readMediaList(cursor: Cursor, type: Int): List<MediaItem2>? {
        var list: MutableList<MediaItem2>? = null
        // An empty cursor fails moveToFirst, so the method returns null without reading anything.
        if (cursor.moveToFirst()) {
            do {
                val item = when (type) {
                    0 -> {
                        AudioItem.fromCursor(cursor)
                    }

                    1 -> {
                        ImageItem2.fromCursor(cursor)
                    }

                    else -> {
                        MediaItem3.createFromCursor(cursor)
                    }
                }
                // A null from the factory skips that row without logging.
                item?.let {
                    // A non-image item with durationOrigin below 1000 is logged and left out, so
                    // 999 is dropped and 1000 is kept. Image items are kept whatever their
                    // duration.
                    if (item.flag != MediaItem2.FLAG_MEDIA_IMAGE && item.durationOrigin < 1000) {
                        Logger.log("MediaHelper", "delete " + "durationOrigin : (" + item.durationOrigin + ")")
                    } else {
                        // The list is created only when the first item is kept, which is what
                        // keeps the result null when nothing is kept.
                        if (list == null) {
                            list = ArrayList()
                        }
                        list!!.add(item)
                    }
                }
                cursor.moveToNext()
            } while (!cursor.isAfterLast)
        }
        return list
    }


    /**
     * Delete file
     *
     * @param resolver
     * @param uri
     * @param path File path, deleted directly below Android Q
     * @return
     */
    fun deleteMedia(resolver: ContentResolver, uri: Uri, path: String): Boolean {
        //  < Android Q
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The result of file.delete is ignored, so success depends only on the provider's row
            // count.
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
        // Returns true only when the provider reports at least one deleted row.
        return resolver.delete(uri, null, null) > 0
    }

    /**
     * Delete files in batches
     *
     * @param resolver Current ContentResolver
     * @param uris List of deleted files uri
     * @param paths File paths, deleted directly below Android Q
     * @return Deleted Result
     */
    fun deleteMediaBatch(resolver: ContentResolver, uris: List<Uri>, paths: List<String>): Array<ContentProviderResult> {
        // The paths are deleted independently of uris, so the two lists need not match in length
        // or order.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            paths.forEach { filePath ->
                val file = File(filePath)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
        // Builds one delete operation per uri in list order, so the returned results line up with
        // uris by index.
        val operateList = ArrayList<ContentProviderOperation>()
        uris.forEach { uri ->
            val operation = ContentProviderOperation.newDelete(uri).build()
            operateList.add(operation)
        }
        // All uris must belong to the MediaStore authority. Exceptions from applyBatch are not
        // caught here.
        return resolver.applyBatch(MediaStore.AUTHORITY, operateList)
    }


    /**
     * @param contentResolver
     * @param dir
     * @param type Media file type
     */
    fun queryMediaInDir(contentResolver: ContentResolver, dir: String, type: Int): List<MediaItem2>? {
        // Stays null if the query throws, returns no cursor, or readMediaList finds nothing to
        // keep.
        var list: List<MediaItem2>? = null
        forEachMediaInDir(contentResolver, dir, type) {
            list = readMediaList(it, type)
        }
        return list
    }


    /**
     * Queries media whose _data matches a pattern built from dir and passes the open cursor to
     * queue. The cursor is closed when queue returns, so queue must not keep it.
     */
    fun forEachMediaInDir(contentResolver: ContentResolver, dir: String, type: Int, queue: (Cursor) -> Unit) {
        val uri = when (type) {
            0 -> {
                AudioItem.audioContentUri
            }

            1 -> {
                ImageItem2.contentUri

            }

            else -> {
                MediaItem3.getContentUri()
            }
        }
        val mediaProjection = when (type) {
            0 -> {
                AudioItem.projection
            }

            1 -> {
                ImageItem2.projection
            }

            else -> {
                MediaItem3.getProjection()
            }
        }
        val selection = when (type) {
            0 -> {
                AudioItem.selection
            }

            1 -> {
                ImageItem2.selection
            }

            else -> {
                MediaItem3.getSelection()
            }
        }
        val notInMine = when (type) {
            0 -> {
                AudioItem.mimeTypes
            }

            1 -> {
                ImageItem2.mimeTypes
            }

            else -> {
                MediaItem3.getMimeTypes()
            }
        }


        // The path pattern is always the first argument, followed by the mime types that fill the
        // placeholders in the type's selection.
        val args: MutableList<String> = ArrayList()
        var sel: String
        // The type's own selection is added only when it has mime types. Otherwise only the path
        // filter is applied.
        if (!notInMine.isEmpty()) {
            sel = "( _data like ? ) and ( $selection )"
        } else {
            sel = "_data like ?"
        }
        args.add(dir.joinPath("%"))
        if (args.isNotEmpty()) {
            args.addAll(notInMine)
        }
        // Any exception from the query is logged and swallowed, and queue is then never called.
        try {
            contentResolver.query(uri, mediaProjection, sel, args.toTypedArray(), SORT_ORDER)?.use {
                queue.invoke(it)
            }
        } catch (e: Exception) {
            Log.e("MediaHelper", "SQLiteException ", e)
        }
    }


    /**
     * @param contentResolver
     * @param uri
     * @param isFavorite
     * @param type Media file type
     */
    fun queryMediaByUri(contentResolver: ContentResolver, uri: Uri, isFavorite: Boolean, type: Int): List<MediaItem2>? {
        // Queries uri directly with no path filter. When isFavorite is false, the selection and
        // arguments stay null, so every row the uri exposes is read.
        val mediaProjection: Array<String> = when (type) {
            0 -> {
                AudioItem.projection
            }

            1 -> {
                ImageItem2.projection
            }

            else -> {
                MediaItem3.getProjection()
            }
        }
        var sel: String? = null
        var notInMine: Collection<String>? = null
        // Only this branch applies the type's selection and binds its mime types as selection
        // arguments.
        if (isFavorite) {
            sel = when (type) {
                0 -> {
                    AudioItem.selection
                }

                1 -> {
                    ImageItem2.selection
                }

                else -> {
                    MediaItem3.getSelection()
                }
            }
            notInMine = when (type) {
                0 -> {
                    AudioItem.mimeTypes
                }

                1 -> {
                    ImageItem2.mimeTypes
                }

                else -> {
                    MediaItem3.getMimeTypes()
                }
            }
        }
        try {
            // Returning from inside use still closes the cursor.
            contentResolver.query(uri, mediaProjection, sel, notInMine?.toTypedArray(), SORT_ORDER)?.use {
                return readMediaList(it, type)
            }
        } catch (e: Exception) {
            Log.e("MediaHelper", "SQLiteException ", e)
        }
        // Reached when the query throws or the resolver returns no cursor.
        return null
    }

    /**
     * rename
     *
     * @param resolver
     * @param uri Old file uri
     * @param id Media id, 0 to update the uri without a selection
     * @param dir Directory of the file
     * @param oldName Old file name
     * @param newName New file name
     */
    fun renameMedia(resolver: ContentResolver, uri: Uri, id: Long, dir: String, oldName: String, newName: String): Boolean {
        val scheme = uri.scheme
        // A uri without the content scheme returns false without touching the disk or the
        // provider.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return false
        }
        var fileName = newName
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The name that FileUtils returns is written, and it may differ from newName. If it
            // returns null, newName is still written.
            val file = FileUtils.renameFile(dir, oldName, newName)
            if (file != null) {
                fileName = file.name
            }
        }
        val selectionArgs = arrayOf(id.toString())
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        // TITLE is the name up to its last dot, so clip.v2.mp4 gives clip.v2. A name with no dot
        // is used whole.
        values.put(MediaStore.MediaColumns.TITLE, fileName.substringBeforeLast('.'))
        //  < Android Q
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Q the DATA column is pointed at the new path so the row tracks the renamed
            // file.
            values.put(MediaStore.MediaColumns.DATA, dir.joinPath(fileName))
        }

        // An id of 0 updates whatever rows uri addresses. Any other id limits the update to that
        // _id.
        val effect: Int = if (id == 0L) {
            resolver.update(uri, values, null, null)
        } else {
            resolver.update(uri, values, "${MediaStore.MediaColumns._ID} = ?", selectionArgs)
        }
        // Returns true only when at least one row was updated.
        if (effect > 0) {
            return true
        }
        return false
    }
}
