/*
 * Moves media items into another album folder. Each file is copied to a free name there,
 * registered with MediaStore and the app's MediaDao, and then the original row and file are
 * removed. copyToAlbum and copyToAlbumByName loop over the selection, copyIntoAlbum and
 * copyIntoAlbumByName pick the destination path, and copyMediaToFile does the copy. On Android 11
 * and later it creates a new MediaStore row and fills it through content URIs; otherwise it copies
 * the file directly and then inserts or updates the MediaStore row. Every route appends to the
 * shared copiedItems and originalItems lists, which each public call clears and then returns.
 */
package app.media.ops

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.os.Build
import android.provider.MediaStore
import app.gallery.media2.MediaDao
import app.utils.CommonUtils
import app.utils.MediaFileUtils
import fileutils.FileHelper
import fileutils.FileNames
import com.fenvaro.photos.gallery.data.ProgressListener
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.data.store.MediaStoreObserver
import java.io.File
import java.io.IOException
import java.nio.file.Files
import kotlin.collections.C_2

class MediaFileCopier(
    private val mAppMediaDao: MediaDao, private val mContentResolver: ContentResolver
) {
    /**
     * These are parallel lists: every route appends to both together, so copiedItems[i] is the new
     * entry and originalItems[i] is the entry it replaced. An item that is already in the target
     * album appears as itself in both.
     */
    private val copiedItems = ArrayList<MediaItem>()
    private val originalItems = ArrayList<MediaItem>()

    /**
     * Nothing happens and nothing is recorded when the item has no path or destFile is null.
     * selectedPath becomes the stored path, while destFile supplies the album name and display
     * name. The boolean flag defaults to false; when true, it forces the file-copy route on
     * Android 11 and later, but the callers shown never pass it.
     */
    private fun copyMediaToFile(
        destFile: File?, item: MediaItem, selectedPath: String, boolean: Boolean = false
    ) {
        val filePath = item.getPath()
        if (filePath != null) {
            val sourceFile = File(filePath)
            if (destFile != null) {
                val mediaDao = mAppMediaDao
                // For a featured item, the stored image or video is loaded by media id, and the
                // whole copy is skipped if none exists. For any other item, the passed item is
                // itself the stored entry.
                var dbItem: MediaItem? = if (item is FeaturedImageItem) {
                    mediaDao.getImage(item.getMediaId())
                } else if (item is FeaturedVideoItem) {
                    mediaDao.getVideo(item.getMediaId())
                } else {
                    item
                }
                // This is the featured entry tied to the item: the passed item itself if it is
                // featured, otherwise one looked up by media id for images and videos, and null
                // for anything else.
                val featuredItem: MediaItem? = if (item is FeaturedImageItem || item is FeaturedVideoItem) {
                    item
                } else if (item is ImageItem) {
                    mediaDao.getFeaturedImage(item.getMediaId())
                } else if (item is VideoItem) {
                    mediaDao.getFeaturedVideo(item.getMediaId())
                } else {
                    null
                }
                dbItem?.let {
                    // bean is built with duplicate() and carries the new album name, file name and
                    // path. It is what gets written, while the original item still stands for the
                    // old entry.
                    val bean = it.duplicate()
                    bean.setBucketName(destFile.parentFile?.name)// 相册名称
                    bean.setDisplayName(destFile.name) // 名称
                    bean.setPath(selectedPath)// 文件路径
                    val contentValues = bean.toContentValues()
                    // The source row's _ID and BUCKET_ID are dropped so the insert does not reuse
                    // them; the file-copy route reads the new bucket id back after inserting.
                    // These values are only used on that route.
                    contentValues.remove(MediaStore.MediaColumns._ID)
                    contentValues.remove(MediaStore.MediaColumns.BUCKET_ID)
                    // The MediaStore route is taken only on Android 11 and later, and only with
                    // the flag false.
                    if (CommonUtils.isAndroid11OrLater() && !boolean) {
                        val insertValues = ContentValues()
                        // isImage decides both the form of the relative path and which collection
                        // receives the new row.
                        val isImage = bean is ImageItem
                        // If no relative path is returned, neither the image branch nor the video
                        // branch does anything, and the item is not recorded.
                        val relativePath = MediaFileUtils.getRelativePath(destFile, isImage = isImage)
                        when {
                            isImage -> {
                                insertValues.put(MediaStore.MediaColumns.DATE_TAKEN, bean.getDateTaken())// Date taken
                                insertValues.put(MediaStore.MediaColumns.DISPLAY_NAME, bean.getDisplayName()) // Name
                                insertValues.put(MediaStore.MediaColumns.TITLE, bean.getTitle())// Title
                                relativePath?.let { s ->
                                    insertValues.put(MediaStore.MediaColumns.RELATIVE_PATH, s)
                                    // The new row is created with only date taken, name, title and
                                    // relative path. The bytes are then streamed from the old
                                    // content URI into it, and the row is read back only when
                                    // writeToUri reports success.
                                    val newUri = mContentResolver.insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insertValues
                                    )
                                    // A failed insert returns null, and the item is skipped
                                    // without being recorded.
                                    if (newUri != null) {
                                        (try {
                                            mContentResolver.openInputStream((bean as ImageItem).getMediaUri())
                                        } catch (e: IOException) {
                                            mContentResolver.delete(newUri, null, null)
                                            throw e
                                        })
                                            .use { imageFile ->
                                                if (MediaFileUtils.writeToUri(
                                                        mContentResolver, newUri, imageFile
                                                    )
                                                ) {
                                                    // The queried row gives the new item its
                                                    // MediaStore-assigned fields, and the favorite flag
                                                    // and location fields are then taken over from bean.
                                                    mContentResolver.query(
                                                        newUri,
                                                        ImageItem.CREATOR.getProjection(),
                                                        null,
                                                        null,
                                                        null
                                                    )?.use { cursor -> cursor.apply {
                                                        if (moveToFirst()) {

                                                            // The old DAO image is removed as soon as the row is
                                                            // found. The new image is inserted, and the old
                                                            // MediaStore row is deleted through its content URI,
                                                            // which completes the move.
                                                            mAppMediaDao.deleteImage(it as ImageItem)

                                                            ImageItem.CREATOR.fromCursor(this)?.let { image ->
                                                                image.setFavorite(bean.isFavorite())
                                                                image.setAddress(bean.getAddress())
                                                                image.setAdminArea(bean.getAdminArea())
                                                                image.setFeatureName(bean.getFeatureName())
                                                                image.setThoroughfare(bean.getThoroughfare())
                                                                image.setCountryName(bean.getCountryName())
                                                                image.setLocality(bean.getLocality())
                                                                mAppMediaDao.insertImage(image)
                                                                mContentResolver.delete(
                                                                    (it as ImageItem).getMediaUri(), null
                                                                )
                                                                copiedItems.add(image)
                                                                originalItems.add(it)
                                                                // The old featured entry is always removed. A new
                                                                // one built from the copied image is inserted only
                                                                // when the old feature label equals the new image's
                                                                // label: equal labels keep the entry, and different
                                                                // labels drop it.
                                                                if (featuredItem is FeaturedImageItem) {
                                                                    mAppMediaDao.deleteFeaturedImage(featuredItem)
                                                                    val oldId =
                                                                        featuredItem.getFeatureLabel()
                                                                    val newId = image.getLabel()
                                                                    if (oldId == newId) {
                                                                        val insertItem =
                                                                            FeaturedImageItem(
                                                                                image
                                                                            ).apply {
                                                                                setFeatureLabel(
                                                                                    oldId
                                                                                )
                                                                            }
                                                                        mAppMediaDao.insertFeaturedImage(insertItem)
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    } }
                                                } else {
                                                    mContentResolver.delete(newUri, null, null)
                                                }
                                            }
                                    }
                                }
                            }
                            // Follows the same steps as the image branch, but against the video
                            // collection.
                            bean is VideoItem -> {
                                insertValues.put(MediaStore.MediaColumns.DATE_TAKEN, bean.getDateTaken())// Date taken
                                insertValues.put(MediaStore.MediaColumns.DISPLAY_NAME, bean.getDisplayName()) // Name
                                insertValues.put(MediaStore.MediaColumns.TITLE, bean.getTitle())// Title
                                relativePath?.let { s ->
                                    insertValues.put(MediaStore.MediaColumns.RELATIVE_PATH, s)
                                    val newUri = mContentResolver.insert(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insertValues
                                    )
                                    if (newUri != null) {
                                        (try {
                                            mContentResolver.openInputStream((bean as VideoItem).getMediaUri())
                                        } catch (e: IOException) {
                                            mContentResolver.delete(newUri, null, null)
                                            throw e
                                        })
                                            .use { videoFile ->
                                                if (MediaFileUtils.writeToUri(
                                                        mContentResolver, newUri, videoFile
                                                    )
                                                ) {
                                                    mContentResolver.query(
                                                        newUri,
                                                        VideoItem.CREATOR.getProjection(),
                                                        null,
                                                        null,
                                                        null
                                                    )?.use { cursor -> cursor.apply {
                                                        // On a fresh cursor, moveToNext lands on the first
                                                        // row, just as moveToFirst does in the image branch.
                                                        if (moveToNext()) {
                                                            VideoItem.CREATOR.fromCursor(this)?.let {video ->
                                                                video.setFavorite(bean.isFavorite())
                                                                video.setAddress(bean.getAddress())
                                                                video.setAdminArea(bean.getAdminArea())
                                                                video.setFeatureName(bean.getFeatureName())
                                                                video.setThoroughfare(bean.getThoroughfare())
                                                                video.setCountryName(bean.getCountryName())
                                                                video.setLocality(bean.getLocality())
                                                                // Unlike in the image branch, the old DAO video is
                                                                // removed only after fromCursor has produced the new
                                                                // item.
                                                                mAppMediaDao.deleteVideo(it as VideoItem)
                                                                mAppMediaDao.insertVideo(video)
                                                                mContentResolver.delete((it as VideoItem).getMediaUri(), null)
                                                                copiedItems.add(video)
                                                                originalItems.add(it)
                                                                // Featured videos follow the image rule: the old
                                                                // entry is always removed and re-inserted only when
                                                                // the labels match.
                                                                if (featuredItem is FeaturedVideoItem) {
                                                                    mAppMediaDao.deleteFeaturedVideo(featuredItem)
                                                                    val oldId =
                                                                        featuredItem.getFeatureLabel()
                                                                    val newId = video.getLabel()
                                                                    if (oldId == newId) {
                                                                        val insertItem =
                                                                            FeaturedVideoItem(
                                                                                video
                                                                            ).apply {
                                                                                setFeatureLabel(oldId)
                                                                            }
                                                                        mAppMediaDao.insertFeaturedVideo(insertItem)
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } }
                                                } else {
                                                    mContentResolver.delete(newUri, null, null)
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    } else {
                        // The file-copy route is used before Android 11, or on later versions when
                        // the flag is true. Any IOException in this block deletes the partly
                        // written destination file and leaves the item unrecorded.
                        try {
                            // API 30 is reached here only with the flag true. Files.copy fails if
                            // the target already exists, and FileHelper.copyFile is the fallback
                            // for any IOException.
                            if (Build.VERSION.SDK_INT >= 30) {
                                try {
                                    Files.copy(sourceFile.toPath(), destFile.toPath())
                                } catch (e: IOException) {
                                    FileHelper.copyFile(sourceFile, destFile)
                                }
                            } else {
                                FileHelper.copyFile(sourceFile, destFile)
                            }
                            // On success, the new row's id is parsed from the returned URI and set
                            // on bean. That way getItemUri below points at the new row, and the
                            // bucket id that MediaStore assigned can be read into bean.
                            val newUri = mContentResolver.insert(bean.getCollectionUri(), contentValues)
                            if (newUri != null) {
                                // parseId reads the trailing id segment of the URI, and the result
                                // is narrowed to Int for setMediaId.
                                val newId = ContentUris.parseId(newUri).toInt()
                                bean.setMediaId(newId)
                                val queryUri = bean.getItemUri()
                                val cursor = mContentResolver.query(
                                    queryUri!!,
                                    arrayOf(MediaStore.MediaColumns.BUCKET_ID),
                                    null,
                                    null,
                                    null
                                )
                                // The bucket id is set only if the query returns a row; otherwise
                                // bean keeps its earlier bucket id.
                                if (cursor != null && cursor.moveToFirst()) {
                                    bean.setBucketId(
                                        cursor.getInt(
                                            cursor.getColumnIndex
                                                (MediaStore.MediaColumns.BUCKET_ID)
                                        )
                                    )
                                    cursor.close()
                                }
                                // Example: an old id of 120 and a new id of 345 lead to a DAO
                                // delete of 120 and an insert of 345. Equal ids update the DAO row
                                // in place instead.
                                val oldId = it.getMediaId()
                                if (newId != oldId) {
                                    if (it is ImageItem) {
                                        mAppMediaDao.deleteImage(it)
                                        mAppMediaDao.insertImage(bean as ImageItem)
                                    } else if (it is VideoItem) {
                                        mAppMediaDao.deleteVideo(it)
                                        mAppMediaDao.insertVideo(bean as VideoItem)
                                    }
                                } else {
                                    if (it is ImageItem) {
                                        mAppMediaDao.updateImage(bean as ImageItem)
                                    } else if (it is VideoItem) {
                                        mAppMediaDao.updateVideo(bean as VideoItem)
                                    }
                                }
                                copiedItems.add(bean)
                                originalItems.add(it)
                                // The original MediaStore row is deleted through the old item's
                                // URI, and the source file is removed if it still exists, turning
                                // the copy into a move.
                                val queryUri2 = it.getItemUri()
                                mContentResolver.delete(queryUri2!!, null, null)
                                if (sourceFile.exists()) {
                                    FileHelper.deleteFile(sourceFile)
                                }
                            } else {
                                // Here the insert returned null, so bean still has the old media
                                // id. The existing row is updated with the new values, its bucket
                                // id is re-read and the DAO row is updated. A
                                // SQLiteConstraintException is logged, and the item is left out of
                                // both lists.
                                try {
                                    val queryUri = bean.getItemUri()
                                    mContentResolver.update(queryUri!!, contentValues, null, null)
                                    val queryUri2 = bean.getItemUri()
                                    val cursor = mContentResolver.query(
                                        queryUri2!!,
                                        arrayOf(MediaStore.MediaColumns.BUCKET_ID),
                                        null,
                                        null,
                                        null
                                    )
                                    if (cursor != null && cursor.moveToFirst()) {
                                        bean.setBucketId(
                                            cursor.getInt(
                                                cursor.getColumnIndex
                                                    (MediaStore.MediaColumns.BUCKET_ID)
                                            )
                                        )
                                        cursor.close()
                                    }
                                    if (it is ImageItem) {
                                        mAppMediaDao.updateImage(bean as ImageItem)
                                    } else if (it is VideoItem) {
                                        mAppMediaDao.updateVideo(bean as VideoItem)
                                    }
                                    copiedItems.add(bean)
                                    originalItems.add(it)
                                } catch (sqe: SQLiteConstraintException) {
                                    sqe.printStackTrace()
                                }
                            }
                            // The featured entry is rebuilt from bean with the old feature label
                            // whatever the outcome of the insert. Unlike the Android 11 route, no
                            // label match is required.
                            if (featuredItem != null) {
                                when (featuredItem) {
                                    is FeaturedImageItem -> {
                                        val oldId = featuredItem.getFeatureLabel()
                                        val insertItem =
                                            FeaturedImageItem(bean as ImageItem).apply {
                                                setFeatureLabel(oldId)
                                            }
                                        mAppMediaDao.deleteFeaturedImage(featuredItem)
                                        mAppMediaDao.insertFeaturedImage(insertItem)
                                    }
                                    is FeaturedVideoItem -> {
                                        val oldId = featuredItem.getFeatureLabel()
                                        val insertItem =
                                            FeaturedVideoItem(bean as VideoItem).apply {
                                                setFeatureLabel(oldId)
                                            }
                                        mAppMediaDao.deleteFeaturedVideo(featuredItem)
                                        mAppMediaDao.insertFeaturedVideo(insertItem)
                                    }
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            if (destFile.exists()) {
                                FileHelper.deleteFile(destFile)
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Moves the selected items into the target album; the originals are removed afterwards.
     * Stops at the first item that fails.
     *
     * @param mUpdatedMediaItems Selected items
     * @param mAlbumItem Target album
     */
    fun copyToAlbum(
        mUpdatedMediaItems: MutableList<MediaItem>,
        mAlbumItem: AlbumItem,
        listener: ProgressListener?
    ): List<List<MediaItem>> {
        // Results from a previous call are discarded. Because the returned lists are these same
        // objects, lists handed out earlier are emptied as well.
        copiedItems.clear()
        originalItems.clear()
        if (mUpdatedMediaItems.isNotEmpty()) {
            // The self-change flag is set to true only before Android 11. On Android 11 and later,
            // the list is first passed to C_2.Y.
            MediaStoreObserver.setSelfChange(!CommonUtils.isAndroid11OrLater())
            if (CommonUtils.isAndroid11OrLater()) {
                C_2.Y(mUpdatedMediaItems)
            }
            val total = mUpdatedMediaItems.size
            listener?.onStart(total)
            try {
                // Progress reports a zero-based index after each item: three items give
                // onStart(3), then onProgress(0), onProgress(1), onProgress(2), then onComplete.
                // An exception ends the loop but keeps whatever was already recorded, and
                // onComplete still runs.
                for (i in 0 until total) {
                    copyIntoAlbum(mUpdatedMediaItems[i], mAlbumItem)
                    listener?.onProgress(i)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                listener?.onComplete()
            }
        }

        // The flag is reset even when the selection was empty.
        if (!CommonUtils.isAndroid11OrLater()) {
            MediaStoreObserver.setSelfChange(false)
        }
        // Returns the shared lists themselves, originals first, so a later call on this instance
        // clears them.
        return listOf(originalItems, copiedItems)
    }

    /**
     * Moves one item into the target album
     *
     * @param mediaItem  data item
     * @param copyTargetAlbum Target album
     */
    private fun copyIntoAlbum(mediaItem: MediaItem, copyTargetAlbum: AlbumItem) {
        //Already in the target album: no file work, the item is reported unchanged.
        if (copyTargetAlbum.getBucketId() == mediaItem.getBucketId()) {
            copiedItems.add(mediaItem)
            originalItems.add(mediaItem)
            return
        }

        // The display name is kept when it is free. Otherwise counters are tried from 1 upward,
        // with the name split by FileNames: if IMG.jpg is taken, the next names tried are
        // IMG(1).jpg, IMG(2).jpg and so on, until one does not exist.
        var selectedPath = copyTargetAlbum.getPath() + File.separator + mediaItem.getDisplayName()
        var file = File(selectedPath)
        if (file.exists()) {
            run {
                var i = 1
                val name = mediaItem.getDisplayName()
                do {
                    selectedPath = copyTargetAlbum.getPath() + File.separator +
                            FileNames.getNameWithoutExtension(name) + "(" + i + ")." + FileNames.getExtension(name)
                    file = File(selectedPath)
                    i++
                } while (file.exists())
            }
        }
        // file goes in as destFile and selectedPath as the stored path; both name the same
        // location.
        copyMediaToFile(file, mediaItem, selectedPath)
    }

    /**
     * Moves the selected items into the album with the given name; the originals are removed
     * afterwards. Stops at the first item that fails.
     *
     * @param mUpdatedMediaItems Selected items
     * @param mAlbumName Album name
     */
    fun copyToAlbumByName(
        mUpdatedMediaItems: MutableList<MediaItem>, mAlbumName: String, listener: ProgressListener?
    ): List<List<MediaItem>> {
        // Follows the same flow as copyToAlbum; only the destination differs.
        copiedItems.clear()
        originalItems.clear()
        if (mUpdatedMediaItems.isNotEmpty()) {
            MediaStoreObserver.setSelfChange(!CommonUtils.isAndroid11OrLater())
            if (CommonUtils.isAndroid11OrLater()) {
                C_2.Y(mUpdatedMediaItems)
            }
            val total = mUpdatedMediaItems.size
            listener?.onStart(total)
            try {
                for (i in 0 until total) {
                    copyIntoAlbumByName(mUpdatedMediaItems[i], mAlbumName)
                    listener?.onProgress(i)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                listener?.onComplete()
            }
            // Here the flag is reset only inside the non-empty branch.
            if (!CommonUtils.isAndroid11OrLater()) {
                MediaStoreObserver.setSelfChange(false)
            }
        }
        return listOf(originalItems, copiedItems)
    }

    /**
     * Moves one item into the album with the given name
     *
     * @param mediaItem  data item
     * @param albumName Album name
     */
    private fun copyIntoAlbumByName(mediaItem: MediaItem, albumName: String) {
        // The album is a folder with that name under CommonUtils.getPicturesDir(), and taken names
        // get the same counter rule as in copyIntoAlbum. No check is made whether the item already
        // sits in that folder.
        var selectedPath =
            CommonUtils.getPicturesDir() + File.separator + albumName + File.separator + mediaItem.getDisplayName()
        var file = File(selectedPath)
        if (file.exists()) {
            run {
                var i = 1
                val name = mediaItem.getDisplayName()
                do {
                    selectedPath =
                        CommonUtils.getPicturesDir() + File.separator + albumName + File.separator +
                                FileNames.getNameWithoutExtension(name) + "(" + i + ")." + FileNames.getExtension(name)
                    file = File(selectedPath)
                    i++
                } while (file.exists())
            }
        }
        copyMediaToFile(file, mediaItem, selectedPath)
    }

}
