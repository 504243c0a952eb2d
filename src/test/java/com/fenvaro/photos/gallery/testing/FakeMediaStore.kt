package com.fenvaro.photos.gallery.testing

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * MediaStore for tests: a content provider on authority "media" holding image and video rows
 * (external volume), which honours "is_trashed=?" and single-item uris and, as MediaStore does on
 * Android 11+, leaves trashed rows out unless the query's QUERY_ARG_MATCH_TRASHED asks for them.
 * Tests add rows with addImage/addVideo; the files are written under the given folder.
 */
class FakeMediaStore : ContentProvider() {
    private val rows = mutableMapOf("images" to mutableListOf<MutableMap<String, Any?>>(), "video" to mutableListOf())
    private var nextId = 1L

    override fun onCreate() = true

    private fun collection(uri: Uri) = if (uri.pathSegments.contains("video")) "video" else "images"

    private fun idOf(uri: Uri): Long? = uri.lastPathSegment?.toLongOrNull()

    private fun collectionUri(kind: String) =
        if (kind == "video") MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    /** Runs first in each query, on the querying thread (a test may hold a read of MediaStore there). */
    @Volatile var onQuery: () -> Unit = {}

    /** The trashed-rows match of the query running on this thread (set from its query arguments). */
    private val matchTrashed = ThreadLocal<Int>()

    override fun query(uri: Uri, projection: Array<out String>?, queryArgs: android.os.Bundle?, cancellationSignal: android.os.CancellationSignal?): Cursor? {
        matchTrashed.set(queryArgs?.getInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_EXCLUDE) ?: MediaStore.MATCH_EXCLUDE)
        try {
            return super.query(uri, projection, queryArgs, cancellationSignal)
        } finally {
            matchTrashed.remove()
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        onQuery()
        val kind = collection(uri)
        var list: List<Map<String, Any?>> = rows.getValue(kind)
        idOf(uri)?.let { id -> list = list.filter { it[MediaStore.MediaColumns._ID] == id } }
        when (matchTrashed.get() ?: MediaStore.MATCH_EXCLUDE) {
            MediaStore.MATCH_EXCLUDE -> list = list.filter { it[MediaStore.MediaColumns.IS_TRASHED] != 1 }
            MediaStore.MATCH_ONLY -> list = list.filter { it[MediaStore.MediaColumns.IS_TRASHED] == 1 }
        }
        if (selection == "${MediaStore.MediaColumns.IS_TRASHED}=?") {
            val trashed = selectionArgs?.firstOrNull() == "1"
            list = list.filter { (it[MediaStore.MediaColumns.IS_TRASHED] == 1) == trashed }
        }
        list = list.sortedByDescending { it[MediaStore.MediaColumns.DATE_MODIFIED] as Long }
        val columns = projection?.map { it }?.toTypedArray() ?: list.firstOrNull()?.keys?.toTypedArray() ?: arrayOf(MediaStore.MediaColumns._ID)
        val cursor = MatrixCursor(columns)
        list.forEach { row -> cursor.addRow(columns.map { row[it] }) }
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val kind = collection(uri)
        val id = nextId++
        val row = mutableMapOf<String, Any?>(MediaStore.MediaColumns._ID to id, MediaStore.MediaColumns.IS_TRASHED to 0, MediaStore.MediaColumns.IS_PENDING to 0)
        values?.keySet()?.forEach { row[it] = values.get(it) }
        row.putIfAbsent(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
        // As MediaStore does, a row with a file gets its folder as bucket (named as addImage names it).
        (row[MediaStore.MediaColumns.DATA] as String?)?.let { File(it).parentFile?.name }?.let { bucket ->
            row.putIfAbsent(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket)
            row.putIfAbsent(MediaStore.MediaColumns.BUCKET_ID, bucket.hashCode().toLong())
        }
        rows.getValue(kind).add(row)
        val itemUri = ContentUris.withAppendedId(collectionUri(kind), id)
        context!!.contentResolver.notifyChange(itemUri, null)
        return itemUri
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val id = idOf(uri) ?: return 0
        val removed = rows.getValue(collection(uri)).removeAll { it[MediaStore.MediaColumns._ID] == id }
        return if (removed) 1 else 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val id = idOf(uri) ?: return 0
        val row = rows.getValue(collection(uri)).firstOrNull { it[MediaStore.MediaColumns._ID] == id } ?: return 0
        values?.keySet()?.forEach { row[it] = values.get(it) }
        return 1
    }

    override fun getType(uri: Uri): String? = null

    /**
     * MediaStore.createDeleteRequest/createTrashRequest/createWriteRequest: the request the user
     * confirms, as a PendingIntent (the screen starts it for its result).
     */
    override fun call(method: String, arg: String?, extras: android.os.Bundle?): android.os.Bundle? {
        if (!method.startsWith("create_") || !method.endsWith("_request")) return null
        val clip = extras?.getParcelable<android.content.ClipData>("clip_data")
        lastRequest = method to (0 until (clip?.itemCount ?: 0)).map { clip!!.getItemAt(it).uri }
        val intent = android.app.PendingIntent.getActivity(
            context, method.hashCode(), android.content.Intent("android.provider.action.MEDIA_REQUEST"),
            android.app.PendingIntent.FLAG_IMMUTABLE
        )
        return android.os.Bundle().apply { putParcelable("result", intent) }
    }

    /** An item's bytes: its _data file, or a file of the provider's own when it has none. */
    override fun openFile(uri: Uri, mode: String): android.os.ParcelFileDescriptor? {
        val id = idOf(uri) ?: return null
        val row = rows.getValue(collection(uri)).firstOrNull { it[MediaStore.MediaColumns._ID] == id } ?: return null
        val path = row[MediaStore.MediaColumns.DATA] as String?
            ?: File(context!!.cacheDir, "media-${collection(uri)}-$id").absolutePath.also { row[MediaStore.MediaColumns.DATA] = it }
        return android.os.ParcelFileDescriptor.open(File(path), android.os.ParcelFileDescriptor.parseMode(mode))
    }

    /** The last confirmation request a screen asked for: its method (create_delete_request, ...) and items. */
    var lastRequest: Pair<String, List<Uri>>? = null

    /** The user allows the last delete request (as MediaStore then does): its items' rows and files go. */
    fun grantDeleteRequest() {
        val (method, uris) = lastRequest ?: return
        if (method != "create_delete_request") return
        uris.forEach { uri ->
            (row(uri)?.get(MediaStore.MediaColumns.DATA) as String?)?.let { File(it).delete() }
            delete(uri, null, null)
            context!!.contentResolver.notifyChange(uri, null)
        }
    }

    /** The row of a content uri, or null. */
    fun row(uri: Uri): Map<String, Any?>? {
        val id = idOf(uri) ?: return null
        return rows.getValue(collection(uri)).firstOrNull { it[MediaStore.MediaColumns._ID] == id }
    }

    /** Rows of a collection ("images" or "video"). */
    fun rows(kind: String): List<Map<String, Any?>> = rows.getValue(kind)

    /** The camera folder (DCIM/Camera in the app's cache), where most tests put their media. */
    val camera: File get() = File(RuntimeEnvironment.getApplication().cacheDir, "DCIM/Camera")

    /** The app's MediaRepository item of a row. */
    fun item(uri: Uri): MediaItem = runBlocking { MediaRepository.getInstance(RuntimeEnvironment.getApplication()).getMediaByUri(uri) }!!

    /** Writes a small file and adds its image row; returns the content uri. */
    fun addImage(dir: File, name: String, modified: Long, bucket: String = dir.name, mime: String = "image/jpeg"): Uri =
        add("images", dir, name, modified, bucket, mime, emptyMap())

    /** Writes a small file and adds its video row (durationMs); returns the content uri. */
    fun addVideo(dir: File, name: String, modified: Long, durationMs: Long, bucket: String = dir.name, width: Int = 1280, height: Int = 720): Uri =
        add("video", dir, name, modified, bucket, "video/mp4", mapOf(
            MediaStore.Video.VideoColumns.DURATION to durationMs,
            MediaStore.MediaColumns.WIDTH to width, MediaStore.MediaColumns.HEIGHT to height))

    private fun add(kind: String, dir: File, name: String, modified: Long, bucket: String, mime: String, extra: Map<String, Any?>): Uri {
        dir.mkdirs()
        val file = File(dir, name).apply { writeBytes(ByteArray(16) { it.toByte() }) }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.TITLE, name.substringBeforeLast('.'))
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
            put(MediaStore.MediaColumns.SIZE, file.length())
            put(MediaStore.MediaColumns.DATE_MODIFIED, modified)
            put(MediaStore.MediaColumns.DATE_ADDED, modified)
            put(MediaStore.MediaColumns.DATE_TAKEN, modified * 1000)
            put(MediaStore.MediaColumns.BUCKET_ID, bucket.hashCode().toLong())
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket)
            extra.forEach { (k, v) -> if (v is Long) put(k, v) else if (v is Int) put(k, v) }
        }
        return insert(collectionUri(kind), values)
    }

    companion object {
        /** Installs the fake as the "media" provider of the test's application. */
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
    }
}
