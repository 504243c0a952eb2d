/*
 * Saves a cached media file into the Android MediaStore and reports what was written.
 * saveToMediaStore picks the target name, maps the extension to a MIME type, and sends audio,
 * video and image files to a matching builder that fills ContentValues and reports duration, size
 * and rotation back through a callback. insertMediaRecord then writes the record. When
 * isAndroidQOrLater() is true it inserts a pending row, streams the bytes into it and clears the
 * pending flag. Otherwise it moves the file to its final path and inserts a row that points at it.
 */
package com.fenvaro.audiotool.commonlib.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.BitmapFactory
import android.graphics.Movie
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.MimeTypeFilter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object MediaSaveHelper {

    /**
     * 将缓存文件保存到媒体库，通过result回调输出路径、Uri、MIME类型、时长、大小和旋转角度
     */
    @JvmStatic
    fun saveToMediaStore(
        resolver: ContentResolver,
        cachePath: String,
        basePath: String,
        relativePath: String,
        title: String,
        lastModifiedDate: Long,
        postfix: String,
        updateValue: (ContentValues) -> Unit,
        result: (String, Uri?, String, Long, Long, Int) -> Unit
    ) {
        // The output name is resolved inside the directory built from basePath and relativePath,
        // using title and postfix.
        val dirPath: String = ClipIdFilter.buildDir(basePath, relativePath).absolutePath
        val output: String = ClipIdFilter.getAvailableFileName(dirPath, title, postfix)
        Logger.d("MediaSaveHelper", "final out put : $output")
        var duration: Long = 0
        var length: Long = 0
        var rotation = 0
        // An unknown extension ends the save here: the caller gets a null Uri and the raw postfix
        // in the MIME slot, and nothing is inserted.
        val mimeType = getMimeType(postfix)
        if (mimeType == null) {
            Logger.d("MediaSaveHelper", "mimetype is null")
            result.invoke(output, null, postfix, duration, length, rotation)
            return
        }
        // Each builder reports its measurements through a lambda that writes into the local vars
        // above, so duration, length and rotation are set before result is called. If a branch's
        // metadata read fails, they hold the zeros its builder reports.
        val initialValues: ContentValues? = if (isAudioMimeType(mimeType)) {
            audioContentValues(
                cachePath, basePath, relativePath, output, lastModifiedDate,
                mimeType, postfix, true,
            ) { d: Long, s: Long ->
                duration = d
                length = s
            }
        } else if (MimeTypeFilter.matches(mimeType, "video/*")) {
            videoContentValues(
                cachePath, basePath, relativePath, output, lastModifiedDate,
                mimeType, postfix, true,
            ) { d: Long, size: Long, r: Int ->
                duration = d
                length = size
                rotation = r
            }
        } else if (MimeTypeFilter.matches(mimeType, "image/*")) {
            imageContentValues(
                cachePath, basePath, relativePath, output, lastModifiedDate,
                mimeType, postfix, true,
            ) { d: Long, s: Long ->
                duration = d
                length = s
            }
        } else {
            // A MIME type outside audio, video and image yields null values, so the caller gets a
            // null Uri but still gets the resolved MIME type.
            Logger.w("MediaSaveHelper", "can not match mime $mimeType")
            null
        }
        Logger.d("MediaSaveHelper", "final out put values: $initialValues")
        if (initialValues == null) {
            result.invoke(output, null, mimeType, duration, length, rotation)
            return
        }
        // The caller may change or add columns here, after the builders have run and before the
        // row is inserted.
        updateValue.invoke(initialValues)
        // The cache path is passed in the outputFile slot and the resolved output name in the
        // filename slot, so the pre-Q branch moves the cache file to
        // storePath/relativePath/output.postfix.
        val uri = insertMediaRecord(
            resolver,
            cachePath,
            basePath,
            relativePath,
            output,
            mimeType,
            postfix,
            initialValues
        )
        result.invoke(output, uri, mimeType, duration, length, rotation)
    }

    /**
     * Returns true only if an output stream could be opened and at least one byte was copied. A
     * null stream or an empty input file both give false.
     */
    @Throws(IOException::class)
    fun copyFileToUri(contentResolver: ContentResolver, inputFile: String, outUri: Uri): Boolean {
        FileInputStream(File(inputFile)).use { `is` ->
            val os = contentResolver.openOutputStream(outUri)
            var written: Long = 0
            if (os != null) {
                os.use { output ->
                    written = `is`.copyTo(output)
                }
            }
            return written > 0
        }
    }

    /**
     * Returns false for an empty source file even though the copy itself succeeded. I/O errors
     * propagate to the caller.
     */
    @Throws(IOException::class)
    fun copyFile(inputPath: String, outputPath: String): Boolean {
        FileInputStream(File(inputPath)).use { `in` ->
            FileOutputStream(File(outputPath)).use { out ->
                val bytesCopied: Long = `in`.copyTo(out)
                return bytesCopied > 0
            }
        }
    }

    /**
     * "application/ogg" is counted as audio so Ogg files go to the audio collection. For example,
     * "audio/mpeg" and "application/ogg" are true, and "video/ogg" is false.
     */
    fun isAudioMimeType(mimeType: String): Boolean {
        return "application/ogg" == mimeType || MimeTypeFilter.matches(mimeType, "audio/*")
    }

    fun audioContentValues(
        inputFile: String, storePath: String, relativePath: String,
        filename: String, timeInMillis: Long, mimeType: String,
        format: String, isPending: Boolean,
        callback: (Long, Long) -> Unit
    ): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.Audio.Media.TITLE, filename)
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, "$filename.$format")
        //Android Q及以上手动指定拍摄日期
        if (isAndroidQOrLater()) {
            // Without this the record would carry no capture time. timeInMillis is written as
            // given.
            values.put(MediaStore.Audio.Media.DATE_TAKEN, timeInMillis)
        }
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType)
        //Android Q添加了IS_PENDING状态，为0时其他应用可见，调用insert()方法后应该设置is_pending为1，对其他应用不可见，
        // 等文件真的写入后，再设置为0便于其他应用可以使用该文件
        if (isAndroidQOrLater()) {
            // The builders are only called with isPending true, so the row stays hidden until
            // insertMediaRecord clears the flag after the bytes are written.
            if (isPending) {
                values.put(MediaStore.Audio.Media.IS_PENDING, 1)
            } else {
                values.put(MediaStore.Audio.Media.IS_PENDING, 0)
            }
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath)
        } else {
            // Before Q the full path goes in DATA. For example, storePath "/sdcard", relativePath
            // "Music/Clips", filename "take1" and format "mp3" give
            // "/sdcard/Music/Clips/take1.mp3".
            values.put(
                MediaStore.Audio.Media.DATA,
                "$storePath/$relativePath/$filename.$format"
            )
        }
        // The size comes from the cache file. A missing file reads as 0 here rather than throwing.
        val fileSize = File(inputFile).length()
        values.put(MediaStore.Audio.Media.SIZE, fileSize)
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(inputFile)
            // A missing duration key gives 0. A non-numeric value throws and is handled by the
            // catch, which still reports the file size.
            val duration = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )?.toLong() ?: 0L
            values.put(MediaStore.Audio.Media.DURATION, duration)
            callback.invoke(duration, fileSize)
        } catch (e: Exception) {
            callback.invoke(0, fileSize)
            Logger.e("MediaSaveHelper", "retriever err ", e)
        } finally {
            // The retriever holds native resources, so it is released on both the success and the
            // failure path.
            retriever.release()
        }
        return values
    }

    fun imageContentValues(
        inputFile: String, storePath: String, relativePath: String,
        filename: String, timeInMillis: Long,
        mimeType: String, format: String, isPending: Boolean,
        callback: (Long, Long) -> Unit
    ): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.TITLE, filename)
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "$filename.$format")
        if (isAndroidQOrLater()) {
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeInMillis)
        }
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType)
        if (isAndroidQOrLater()) {
            if (isPending) {
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
            } else {
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
            }
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativePath)
        } else {
            values.put(
                MediaStore.Images.ImageColumns.DATA,
                "$storePath/$relativePath/$filename.$format"
            )
        }
        val fileSize = File(inputFile).length()
        values.put(MediaStore.Images.ImageColumns.SIZE, fileSize)
        // With inJustDecodeBounds set, decodeFile returns no pixels and only fills outWidth and
        // outHeight, which avoids loading the whole image.
        val cropOptions = BitmapFactory.Options()
        cropOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(inputFile, cropOptions)
        //只解析边界来获取WIDTH和HEIGHT
        values.put(MediaStore.Images.ImageColumns.WIDTH, cropOptions.outWidth)
        values.put(MediaStore.Images.ImageColumns.HEIGHT, cropOptions.outHeight)
        //通过Movie解析求出GIF总时长
        var duration: Long = 0
        try {
            // Movie parses animated GIFs. For other images, or when decoding fails, duration stays
            // 0.
            FileInputStream(inputFile).use { `is` ->
                val movie = Movie.decodeStream(`is`)
                if (null != movie) {
                    duration = movie.duration().toLong()
                    if (isAndroidQOrLater()) {
                        // The duration column is only written when isAndroidQOrLater() is true,
                        // but the callback below gets the duration on every version.
                        values.put(MediaStore.Images.ImageColumns.DURATION, duration)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e("MediaSaveHelper", "getContentValues4Image $inputFile: ", e)
        }
        // This runs once whether or not the GIF parse threw, so the caller always gets a size.
        callback.invoke(duration, fileSize)
        return values
    }

    fun videoContentValues(
        inputFile: String, storePath: String, relativePath: String,
        filename: String, timeInMillis: Long, mimeType: String,
        postfix: String, isPending: Boolean,
        callback: (Long, Long, Int) -> Unit
    ): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.Video.VideoColumns.TITLE, filename)
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, "$filename.$postfix")
        if (isAndroidQOrLater()) {
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, timeInMillis)
        }
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType)
        if (isAndroidQOrLater()) {
            if (isPending) {
                values.put(MediaStore.Video.VideoColumns.IS_PENDING, 1)
            } else {
                values.put(MediaStore.Video.VideoColumns.IS_PENDING, 0)
            }
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, relativePath)
        } else {
            values.put(
                MediaStore.Video.VideoColumns.DATA,
                "$storePath/$relativePath/$filename.$postfix"
            )
        }
        val fileSize = File(inputFile).length()
        values.put(MediaStore.Video.VideoColumns.SIZE, fileSize)
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(inputFile)
            val duration = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )?.toLong() ?: 0L
            values.put(MediaStore.Video.VideoColumns.DURATION, duration)
            // A missing rotation tag reads as 0. The ORIENTATION column is written only on Q or
            // later, but the callback gets the rotation either way.
            val rotation = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
            )?.toInt() ?: 0
            if (isAndroidQOrLater()) {
                values.put(MediaStore.Video.VideoColumns.ORIENTATION, rotation)
            }
            val width = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
            )?.toInt() ?: 0
            val height = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
            )?.toInt() ?: 0
            // The dimension columns are written only when both values are positive. For example,
            // 1920 and 1080 store RESOLUTION "1920x1080", while a missing height leaves all three
            // columns unset.
            if (width > 0 && height > 0) {
                values.put(MediaStore.Video.VideoColumns.WIDTH, width)
                values.put(MediaStore.Video.VideoColumns.HEIGHT, height)
                values.put(MediaStore.Video.VideoColumns.RESOLUTION, "${width}x$height")
            }
            callback.invoke(duration, fileSize, rotation)
        } catch (e: Exception) {
            // On failure the caller gets zero duration and rotation. Columns put before the
            // exception stay in the returned values.
            callback.invoke(0, fileSize, 0)

            Logger.e("MediaSaveHelper", "retriever err ", e)
        } finally {
            retriever.release()
        }
        return values
    }

    /**
     * This uses the primary external volume and is used on the Q path. Any type that is neither
     * audio nor video falls through to the images collection.
     */
    fun getMediaContentUri(mimeType: String): Uri {
        return if (isAudioMimeType(mimeType)) {
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else if (MimeTypeFilter.matches(mimeType, "video/*")) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }
    }

    /**
     * This is the pre-Q counterpart of getMediaContentUri and has the same audio, video, then
     * images fallthrough.
     */
    fun getExternalContentUri(mimeType: String): Uri {
        return if (isAudioMimeType(mimeType)) {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        } else if (MimeTypeFilter.matches(mimeType, "video/*")) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
    }

    fun getMimeType(postfix: String): String? {
        // The platform map is consulted first. Only "flv" has a local fallback, so "flv" gives
        // "video/x-flv" when the map lacks it, and an unknown extension such as "xyz" gives null.
        var mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(postfix)
        if (null == mimeType) {
            mimeType = if ("flv" == postfix) "video/x-flv" else null
        }
        return mimeType
    }

    @Throws(IOException::class)
    fun moveFile(inputFile: String, outputFile: String): Boolean {
        Logger.i("MediaSaveHelper", "file from $inputFile to $outputFile")
        val inFile = File(inputFile)
        val outFile = File(outputFile)
        // renameTo can fail, for example across filesystems, so the fallback copies instead. The
        // source is not deleted by this method after a copy.
        return if (inFile.renameTo(outFile)) {
            true
        } else {
            //如果失败，尝试拷贝文件
            val success = copyFile(inputFile, outputFile)
            success
        }
    }

    fun insertMediaRecord(
        contentResolver: ContentResolver,
        outputFile: String, storePath: String, relativePath: String,
        filename: String, mimeType: String, postfix: String,
        initialValues: ContentValues
    ): Uri? {
        var resultUri: Uri? = null
        var insertedUri: Uri? = null
        if (isAndroidQOrLater()) {
            try {
                val mediaContentUri = getMediaContentUri(mimeType)
                // The insert uses values with IS_PENDING 1, so the new row stays hidden from other
                // apps while its bytes are copied.
                insertedUri = contentResolver.insert(mediaContentUri, initialValues)
                if (null != insertedUri) {
                    val success = copyFileToUri(contentResolver, outputFile, insertedUri)
                    // An empty copy or an unopened stream counts as failure and goes to the catch,
                    // which removes the half-made row.
                    if (!success) {
                        throw IOException("copyFileFromCache failed")
                    }
                    // The values are cleared so that the update changes only IS_PENDING. Setting
                    // it to 0 makes the finished file visible.
                    initialValues.clear()
                    initialValues.put(
                        MediaStore.MediaColumns.IS_PENDING,
                        0
                    )
                    contentResolver.update(insertedUri, initialValues, null, null)
                    resultUri = insertedUri
                }
            } catch (e: Throwable) {
                Log.e("MediaSaveHelper", "Failed to write MediaStore", e)
                // A failed delete is swallowed by runCatching so it cannot replace the original
                // error. resultUri stays null.
                insertedUri?.let { runCatching { contentResolver.delete(it, null, null) } }
            } finally {
                val cacheFile = File(outputFile)
                // deleteOnExit only marks the cache file for removal when the VM exits. It is not
                // deleted immediately.
                cacheFile.deleteOnExit()
            }
        } else {
            try {
                val resultPath = "$storePath/$relativePath/$filename.$postfix"
                val success = moveFile(outputFile, resultPath)
                if (!success) {
                    throw IOException("moveFile failed")
                } else {
                    val fileSize = File(resultPath).length()
                    //比Q多了这一行
                    initialValues.put(MediaStore.MediaColumns.SIZE, fileSize)
                    val externalContentUri = getExternalContentUri(mimeType)
                    // The pre-Q row is inserted only after the file is at its final path, so DATA
                    // points at an existing file. A failed move leaves resultUri null.
                    resultUri = contentResolver.insert(externalContentUri, initialValues)
                }
            } catch (e: Throwable) {
                Log.e("MediaSaveHelper", "Failed to write MediaStore", e)
            } finally {
                val cacheFile = File(outputFile)
                cacheFile.deleteOnExit()
            }
        }
        return resultUri
    }
}
