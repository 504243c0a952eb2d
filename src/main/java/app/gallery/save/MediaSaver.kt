/*
 * Copies a cached image into a public gallery folder and reports the result through an optional
 * SaveCallback. saveItem picks the destination (the given path, or a Gallery folder under the
 * shared DCIM directory), clears hasSaved, dispatches on the item's type, then calls onSuccess or
 * onFailure depending on hasSaved. saveImage decodes the source into a Bitmap and opens a second
 * stream for the raw bytes. On Android 11 or later, saveToMediaStore inserts a pending MediaStore
 * row, writes into it and then publishes it; on older versions, saveToFile writes the file
 * directly and then registers it with MediaStore. In both write paths, JPEGs are re-encoded from
 * the Bitmap with a fresh date-time tag, and other types are copied byte for byte.
 */
package app.gallery.save

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import app.utils.CommonUtils
import com.fenvaro.photos.gallery.data.SaveCallback
import com.fenvaro.photos.gallery.data.bean.CacheImageItem
import com.fenvaro.photos.gallery.data.bean.CacheVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import exif.ExifWriter
import fileutils.FileNames
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.TimeZone

internal class MediaSaver(
    private val context: Context,
    private val resolver: ContentResolver,
    private val callback: SaveCallback?
) {

    /**
     * Cleared at the start of each save and set only on the success path.
     */
    private var hasSaved = false

    fun saveItem(item: MediaItem, path: String?) {
        // With no path given, the destination is the public DCIM directory followed by a Gallery
        // subfolder.
        val savePath = path ?: (Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM
        ).toString() + File.separator + "Gallery")
        hasSaved = false
        if (item is CacheImageItem) {
            saveImage(item, savePath)
        } else if (item is CacheVideoItem) {
            saveVideo(item, savePath)
        }
        // hasSaved becomes true in one place only, the success step in saveImage, so every other
        // outcome reports onFailure, including an item that is neither image nor video.
        if (hasSaved) {
            callback?.onSuccess()
        } else {
            callback?.onFailure()
        }
    }

    private fun saveImage(item: CacheImageItem, path: String) {
        // A null source path or a missing file returns without touching hasSaved, so the caller
        // reports failure.
        val oldPath = item.path ?: return
        val file = File(oldPath)
        if (file.exists()) {
            var inputStream: InputStream = FileInputStream(file)
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
            // Decoding has consumed the first stream, so a fresh stream on the same file is opened
            // for the byte-for-byte copy used by non-JPEG types.
            inputStream = FileInputStream(file)
            val name = FileNames.getFileName(oldPath)
            val newPath = path + File.separator + name
            try {
                if (CommonUtils.isAndroid11OrLater()) {
                    val uri = saveToMediaStore(newPath, item.mimeType, bitmap, inputStream)
                    if (uri == null) {
                        MediaScannerConnection.scanFile(
                            context, arrayOf(newPath), arrayOf(
                                item.mimeType
                            ), null
                        )
                    }
                } else {
                    val uri = saveToFile(newPath, item.mimeType, bitmap, inputStream)
                    if (uri == null) {
                        MediaScannerConnection.scanFile(
                            context, arrayOf(newPath), arrayOf(
                                item.mimeType
                            ), null
                        )
                    }
                }
                // Reached only when the write returned without throwing; an IOException or
                // IllegalArgumentException skips it and leaves hasSaved false.
                hasSaved = true
            } catch (e: IOException) {
            } catch (e: IllegalArgumentException) {

            } finally {
                // Closes the second stream however the save ended; the first was closed right
                // after decoding.
                inputStream.close()
            }
        }
    }

    private fun saveVideo(item: CacheVideoItem, path: String) {
    }

    /**
     * Pixel size comes from the decoded Bitmap, name and title are derived from the destination
     * path, and the MIME type is added only when known. On Android 11 or later RELATIVE_PATH is
     * set to the full path here, and saveToMediaStore then overwrites it.
     */
    private fun buildImageValues(image: Bitmap, path: String, mimeType: String?) =
        ContentValues().apply {
            put(MediaStore.Images.Media.WIDTH, image.width)
            put(MediaStore.Images.Media.HEIGHT, image.height)
            put(MediaStore.Images.Media.DISPLAY_NAME, FileNames.getFileName(path))
            put(MediaStore.Images.Media.TITLE, FileNames.getTitle(path))
            if (CommonUtils.isAndroid11OrLater()) {
                put(MediaStore.Images.Media.RELATIVE_PATH, path)
            }
            if (mimeType != null) {
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            }
        }

    /**
     * IS_PENDING=1 keeps the new entry hidden from other apps until the bytes are written and the
     * flag is cleared below.
     */
    private fun saveToMediaStore(path: String, mimeType: String?, image: Bitmap, inputStream: InputStream): Uri? {
        val values = buildImageValues(image, path, mimeType).apply {
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        // Only the destination's immediate parent folder is kept, so .../DCIM/Gallery/a.jpg gives
        // DCIM/Gallery, and any deeper folders are dropped.
        var relativePath = Environment.DIRECTORY_DCIM
        File(path).parentFile?.let {
            relativePath += File.separator + it.name
        }
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
        // A null insert result throws, and saveImage catches the exception as a failed save.
        val outputUri = resolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
        ) ?: throw IOException("Insert failed")
        outputUri?.let {
            val pfd = resolver.openFileDescriptor(outputUri, "w", null) ?: throw IOException(
                "OpenFileDescriptor failed"
            )
            val outputStream: OutputStream = FileOutputStream(pfd.fileDescriptor)
            try {
                // For JPEG the decoded Bitmap is written with a DATE_TIME tag set to the current
                // time in the default zone, so the copy gets a new timestamp instead of the
                // original bytes.
                if (TextUtils.equals(mimeType, "image/jpeg")) {
                    ExifWriter().apply {
                        setDateTime(ExifWriter.DATE_TIME_TAG, System.currentTimeMillis(), TimeZone.getDefault())
                    }.write(image, outputStream)
                } else {
                    inputStream.copyTo(outputStream)
                }
            } catch (e: IOException) {
                // When the write fails, the pending row is deleted before the exception is
                // rethrown, so no half-written entry remains.
                resolver.delete(outputUri, null, null)
                throw e
            } finally {
                outputStream.close()
                pfd.close()
            }
            // The values are cleared so the update sends only IS_PENDING=0, which publishes the
            // entry without rewriting the other columns.
            values.apply {
                clear()
                put(MediaStore.Images.Media.IS_PENDING, 0)
            }
            resolver.update(outputUri, values, null, null)
        }
        return outputUri
    }

    private fun saveToFile(path: String, mimeType: String?, image: Bitmap, inputStream: InputStream): Uri? {
        val file = File(path)
        var created = true
        // created turns false only when createNewFile fails; an existing file is kept, and
        // FileOutputStream truncates and overwrites it.
        if (!file.exists()) {
            val parentExists = file.parentFile?.run {
                if (!exists()) {
                    // mkdir creates a single directory level, so a missing grandparent makes it
                    // fail and createNewFile is skipped.
                    mkdir()
                } else true
            } ?: true
            if (parentExists) {
                created = file.createNewFile()
            }
        }
        if (!created) {
            return null
        }
        val outputStream: OutputStream = FileOutputStream(file)
        try {
            if (TextUtils.equals(mimeType, "image/jpeg")) {
                ExifWriter().apply {
                    setDateTime(ExifWriter.DATE_TIME_TAG, System.currentTimeMillis(), TimeZone.getDefault())
                }.write(image, outputStream)
            } else {
                inputStream.copyTo(outputStream)
                outputStream.flush()
            }
        } finally {
            outputStream.close()
        }
        // The row is inserted after the bytes are on disk, and on these versions buildImageValues
        // adds no RELATIVE_PATH.
        val values = buildImageValues(image, path, mimeType)
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

}
