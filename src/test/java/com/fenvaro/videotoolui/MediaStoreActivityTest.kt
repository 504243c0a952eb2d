package com.fenvaro.videotoolui

import android.app.Activity
import android.app.AppOpsManager
import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.app.RemoteAction
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.videotoolui.ui.main.MediaStoreFragment
import java.io.File
import options.SpinnerOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import testsupport.idle
import testsupport.waitFor
import videoeditor.videomaker.video.master.callback.VideoEditorCallback

/**
 * The saved-files screen (MediaStoreActivity over MediaStoreFragment): the app's output folders
 * (the app's VideoCallback items) read from MediaStore with the screen's own SQL, a folder chosen
 * from the folder list, a file renamed and deleted from its menu; files the app does not own are
 * deleted, one or several, after the user confirms MediaStore's delete request (Android 11+).
 */
@RunWith(RobolectricTestRunner::class)
class MediaStoreActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = Robolectric.setupContentProvider(SqlMediaStore::class.java, MediaStore.AUTHORITY)
    private val root = File(SpinnerOptions.getRootPath())

    private fun open(): Pair<MediaStoreActivity, MediaStoreFragment> {
        shadowOf(app).grantPermissions(*SpinnerOptions.requiredPermissions(app))
        VideoEditorCallback.tools = null // the app keeps its folders once built; each test has its own storage root
        // A device with shared storage, where the app has no all-files access (Android 11+'s MANAGE_EXTERNAL_STORAGE).
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_IGNORED)
        val activity = Robolectric.buildActivity(MediaStoreActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return activity to host.childFragmentManager.primaryNavigationFragment as MediaStoreFragment
    }

    private fun Activity.files() = findViewById<RecyclerView>(R.id.videoPanelListTwo)
    private fun Activity.folderTitle() = findViewById<TextView>(R.id.storeArtsToggle).text.toString()
    private fun Activity.row(position: Int) = files().findViewHolderForAdapterPosition(position)!!.itemView

    /** Opens a row's more menu and picks [itemId]. */
    private fun Activity.rowMenu(position: Int, itemId: Int) {
        row(position).findViewById<View>(R.id.menuButton).performClick()
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        val at = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == itemId }
        list.performItemClick(null, at, list.adapter.getItemId(at))
    }

    private fun confirmMessage() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.okButton).performClick()

    private var answered: Any? = null

    /** The user allows MediaStore's (next) request: the system deletes [uris], then the screen gets RESULT_OK. */
    private fun androidx.activity.ComponentActivity.allowRequest(vararg uris: Uri) {
        waitFor("MediaStore's request") { shadowOf(this).lastIntentSenderRequest.let { it != null && it !== answered } }
        val request = shadowOf(this).lastIntentSenderRequest
        answered = request
        uris.forEach { store.remove(it) }
        activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, null)
    }

    @Test
    fun savedFilesByFolderRenameAndDelete() {
        val beach = store.add(File(root, "VideoCutter"), "beach.mp4", modified = 100)
        val cake = store.add(File(root, "VideoCutter"), "cake.mp4", modified = 200)
        store.add(File(root, "VideoCutter"), "blink.mp4", modified = 300, durationMs = 400)
        store.add(File(root, "VideoReverse"), "rewind.mp4", modified = 400)
        store.add(File(root.parentFile!!.parentFile, "DCIM/Camera"), "camera.mp4", modified = 500)
        val (activity, _) = open()

        // Every saved video of the app's folders (not the half-second clip, not the camera's video).
        waitFor("the saved files") { activity.files().adapter?.itemCount == 3 && activity.files().childCount == 3 }
        assertEquals("All works(3)", activity.folderTitle())

        // The folder list: all works, then each folder with its count; picking one shows its files.
        activity.findViewById<View>(R.id.storeArtsToggle).performClick()
        val folders = activity.findViewById<RecyclerView>(R.id.videoPanelListOne)
        waitFor("the folder list") { folders.visibility == View.VISIBLE && folders.childCount == 3 }
        val names = (0 until 3).map { folders.getChildAt(it).findViewById<TextView>(R.id.titleText).text.toString() to
            folders.getChildAt(it).findViewById<TextView>(R.id.countText).text.toString() }
        assertEquals(listOf("All works" to "3", "Video cutter" to "2", "Video reverser" to "1"), names)
        folders.getChildAt(1).findViewById<View>(R.id.container).performClick()
        waitFor("the cutter's files") { activity.folderTitle() == "Video cutter(2)" && activity.files().childCount == 2 }

        // Files are listed oldest first. Rename cake: MediaStore gets the new name, the extension kept.
        activity.rowMenu(1, R.id.menuRename)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        idle() // the dialog's show listener puts the name check on its OK button
        dialog.window!!.decorView.editTexts().single().setText("birthday")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the new name") { store.name(cake) == "birthday.mp4" }

        // Delete beach after the confirmation.
        activity.rowMenu(0, R.id.menuDelete)
        confirmMessage()
        waitFor("the delete") { store.name(beach) == null && activity.folderTitle() == "Video cutter(1)" }
        waitFor("one file left") { activity.files().adapter?.itemCount == 1 }
    }

    @Test
    fun eachRowShowsAndDeletesItsOwnFile() {
        val beach = store.add(File(root, "VideoCutter"), "beach.mp4", modified = 100)
        store.add(File(root, "VideoReverse"), "rewind.mp4", modified = 200)
        val cake = store.add(File(root, "VideoCutter"), "cake.mp4", modified = 300)
        val (activity, _) = open()
        waitFor("the saved files") { activity.files().childCount == 3 }

        // The cutter's folder takes over the rows that showed all works: each shows its own file.
        activity.findViewById<View>(R.id.storeArtsToggle).performClick()
        val folders = activity.findViewById<RecyclerView>(R.id.videoPanelListOne)
        waitFor("the folder list") { folders.childCount == 3 }
        folders.getChildAt(1).findViewById<View>(R.id.container).performClick()
        waitFor("the cutter's files") { activity.folderTitle() == "Video cutter(2)" && activity.files().childCount == 2 }
        assertEquals(listOf("beach.mp4", "cake.mp4"), (0..1).map { activity.row(it).findViewById<TextView>(R.id.titleAnchor).text.toString() })

        // The second row's menu deletes the second row's file.
        activity.rowMenu(1, R.id.menuDelete)
        confirmMessage()
        waitFor("the delete") { store.name(cake) == null }
        assertEquals("beach.mp4", store.name(beach))
    }

    @Test
    fun othersFilesAreDeletedAfterTheSystemAsks() {
        val first = store.add(File(root, "VideoSpeed"), "fast.mp4", modified = 100, owner = "com.other.app")
        val second = store.add(File(root, "VideoSpeed"), "faster.mp4", modified = 200, owner = "com.other.app")
        val third = store.add(File(root, "VideoSpeed"), "fastest.mp4", modified = 300, owner = "com.other.app")
        val (activity, _) = open()
        waitFor("the saved files") { activity.files().childCount == 3 }

        // One file: the system asks first; once allowed, the row goes.
        activity.rowMenu(0, R.id.menuDelete)
        confirmMessage()
        activity.allowRequest(first)
        waitFor("the single delete") { activity.files().adapter?.itemCount == 2 && activity.folderTitle() == "All works(2)" }

        // Several: a long press starts selection mode, a tap adds the other, the toolbar deletes both.
        activity.row(0).performLongClick()
        waitFor("selection mode") { activity.row(1).findViewById<View>(R.id.checkBox).visibility == View.VISIBLE }
        activity.row(1).performClick()
        assertEquals("2 selected", activity.findViewById<TextView>(R.id.videoPanelTitle).text.toString())
        val toolbar = activity.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.videoPanelToolbar)
        toolbar.menu.performIdentifierAction(R.id.menuDelete, 0)
        confirmMessage()
        activity.allowRequest(second, third)
        waitFor("the batch delete") { activity.files().adapter?.itemCount == 0 && activity.folderTitle() == "All works(0)" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.videoPanelIcon).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.videoPanelTitle).visibility)
    }

    @Test
    fun backAtTheStartClosesTheScreen() {
        val (activity, _) = open()
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the screen to close") { activity.isFinishing }
    }

    private fun View.editTexts(): List<EditText> =
        if (this is EditText) listOf(this) else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).editTexts() } } ?: emptyList()

    /**
     * MediaStore over SQLite: the screen's own projection, selection and sort order run as SQL.
     * Files of another app can't be deleted or renamed without the user's consent (Android 11+'s
     * RecoverableSecurityException, whose request [call] answers as MediaStore does).
     */
    class SqlMediaStore : ContentProvider() {
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, title TEXT, _display_name TEXT," +
                " mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER," +
                " date_modified INTEGER, width INTEGER, height INTEGER, resolution TEXT, duration INTEGER, _size INTEGER," +
                " _data TEXT, orientation INTEGER, owner_package_name TEXT)")
            return true
        }

        private fun kind(uri: Uri) = uri.pathSegments.first { it == "video" || it == "audio" || it == "images" }
        private fun id(uri: Uri) = uri.lastPathSegment?.toLongOrNull()

        private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
            val parts = mutableListOf("kind = ?")
            val all = mutableListOf(kind(uri))
            id(uri)?.let { parts += "_id = ?"; all += it.toString() }
            if (!selection.isNullOrEmpty()) { parts += "($selection)"; all += args.orEmpty() }
            return parts.joinToString(" AND ") to all.toTypedArray()
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
            val (sql, args) = where(uri, selection, selectionArgs)
            return db.query("files", projection, sql, args, null, null, sortOrder)
                .apply { setNotificationUri(context!!.contentResolver, uri) }
        }

        private fun checkOwner(uri: Uri) {
            val owner = db.rawQuery("SELECT owner_package_name FROM files WHERE _id = ?", arrayOf(id(uri).toString()))
                .use { if (it.moveToFirst()) it.getString(0) else null } ?: return
            if (owner != context!!.packageName) {
                val intent = PendingIntent.getActivity(context, 0, Intent("android.provider.action.MEDIA_REQUEST"), PendingIntent.FLAG_IMMUTABLE)
                val action = RemoteAction(Icon.createWithData(ByteArray(0), 0, 0), "Allow", "Allow", intent)
                throw RecoverableSecurityException(SecurityException("$uri belongs to $owner"), "Allow?", action)
            }
        }

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
            checkOwner(uri)
            val (sql, args) = where(uri, selection, selectionArgs)
            return db.delete("files", sql, args).also { if (it > 0) context!!.contentResolver.notifyChange(uri, null) }
        }

        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
            checkOwner(uri)
            val (sql, args) = where(uri, selection, selectionArgs)
            return db.update("files", values, sql, args).also { if (it > 0) context!!.contentResolver.notifyChange(uri, null) }
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun getType(uri: Uri): String? = null

        /** MediaStore.createDeleteRequest/createWriteRequest: the request the user confirms. */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
            if (!method.startsWith("create_") || !method.endsWith("_request")) return null
            val intent = PendingIntent.getActivity(context, method.hashCode(), Intent("android.provider.action.MEDIA_REQUEST"), PendingIntent.FLAG_IMMUTABLE)
            return Bundle().apply { putParcelable("result", intent) }
        }

        /** Writes a small file and adds its video row (owned by this app unless [owner] says otherwise). */
        fun add(dir: File, name: String, modified: Long, durationMs: Long = 3_000, owner: String? = null): Uri {
            dir.mkdirs()
            val file = File(dir, name).apply { writeBytes(ByteArray(16)) }
            val id = db.insert("files", null, ContentValues().apply {
                put("kind", "video"); put("title", name.substringBeforeLast('.')); put("_display_name", name)
                put("mime_type", "video/mp4"); put("bucket_id", dir.path.hashCode()); put("bucket_display_name", dir.name)
                put("datetaken", modified * 1000); put("date_added", modified); put("date_modified", modified)
                put("width", 160); put("height", 120); put("resolution", "160x120"); put("duration", durationMs)
                put("_size", file.length()); put("_data", file.path); put("orientation", 0)
                put("owner_package_name", owner ?: context!!.packageName)
            })
            return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
        }

        /** The row's file name, or null once it is gone. */
        fun name(uri: Uri): String? =
            db.rawQuery("SELECT _display_name FROM files WHERE _id = ?", arrayOf(id(uri).toString())).use { if (it.moveToFirst()) it.getString(0) else null }

        /** What the system does once the user allows a delete request. */
        fun remove(uri: Uri) {
            db.delete("files", "_id = ?", arrayOf(id(uri).toString()))
        }
    }
}
