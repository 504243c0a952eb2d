/*
 * Drives the album page, the recycle bin and the private album, each hosted in a bare Robolectric
 * activity over rows held by FakeMediaStoreRule's store. Each UI test seeds images with addImage,
 * hosts a screen with show, waits for its grid, enters select mode with select, and, where the
 * screen starts a MediaStore intent-sender request, answers it with grantRequest so the screen's
 * result handling can go on. State passes between steps only through the store, the files and
 * MediaRepository: the bin reads the IS_TRASHED mark the album page set, and the private grid
 * lists what move2Private moved. One test calls getRecyclerBinMedia directly, without any screen.
 */
package app.gallery.media

import android.app.Activity
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import testsupport.waitFor

/**
 * Delete to the recycle bin from an album page (Android 11+: MediaStore's trash request, which the
 * test grants), the bin's grid and its restore; the private album's grid shows the items moved
 * there and moves them back to their folder.
 */
@RunWith(RobolectricTestRunner::class)
class RecycleBinAndPrivateTest {
    /**
     * JUnit 4 makes a new test-class instance for each test method, so each test gets a new rule
     * and its own store.
     */
    @get:Rule val media = FakeMediaStoreRule()
    /**
     * A getter rather than a stored value, so the store is read from the rule each time it is used
     * during the test, not when the instance is built.
     */
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Hosts any of the three fragments under test and returns its activity; the screens under test
     * are found through that activity's views.
     */
    private fun show(fragment: Fragment): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the activity before setup() runs onCreate, so the fragment's layout
        // inflates under the gallery theme.
        controller.get().setTheme(R.style.GalleryTheme_Light)
        val activity = controller.setup().get()
        // commitNow attaches the fragment and builds its view before show returns, so callers can
        // look up ids such as the grid straight away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    /**
     * All three screens are expected to put their grid under this one id.
     */
    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.fragment_recycler_view)

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, and the !!
     * then throws; callers therefore wait for the grid's childCount first.
     */
    private fun select(activity: Activity, position: Int) {
        grid(activity).findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<View>(R.id.gallery_thumbnail).performLongClick()
        // Select mode shows as the bottom control bar turning visible; the bar's buttons are
        // clicked only after this wait.
        waitFor("select mode") { activity.findViewById<View>(R.id.select_bottom_control_bar).visibility == View.VISIBLE }
    }

    /** Grants the MediaStore request the screen started (the user's "Allow"). */
    private fun grantRequest(activity: AppCompatActivity) {
        // The request comes after the screen's own work, so this polls until Robolectric has
        // recorded it.
        waitFor("the MediaStore request") { shadowOf(activity).lastIntentSenderRequest != null }
        val request = shadowOf(activity).lastIntentSenderRequest
        // Answers with the request's own code and RESULT_OK and no data, which the screen is
        // expected to treat as the user's consent.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null)
    }

    @Test
    fun deleteGoesToTheRecycleBinAndRestoreBringsItBack() {
        val photo = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        store.addImage(store.camera, "IMG_2.jpg", modified = 200)
        // Both seeded photos are in the camera folder, so the first folder album is the one that
        // holds them.
        val album = runBlocking { MediaRepository.getInstance(app).getAlbumsByMediaType(1) }
            .first { it.albumType == AlbumItem.TYPE_FOLDER }
        val page = show(MediaGridFragment.newInstance(Bundle().apply {
            putParcelable("key-album-item", album)
            // With this flag set, the test expects the delete dialog's recycle-bin box to start
            // checked.
            putBoolean("key-show-recycler_check", true)
        }))
        // Grid positions run newest first: IMG_2 (modified 200) sits at 0 and IMG_1 (modified
        // 100), the photo kept in photo, at 1.
        waitFor("the album") { grid(page).childCount == 2 }

        // Position 1 is therefore the photo whose row the later waits check.
        select(page, 1)
        page.findViewById<View>(R.id.gallery_select_delete).performClick()
        // The latest dialog is the delete confirmation that the delete button opened.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<CheckBox>(R.id.gallery_delete_to_recycle_bin)!!.isChecked)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        grantRequest(page)
        // Trashed, not deleted: the row stays, marked, and the album page loses the photo.
        waitFor("the trash") { store.row(photo)?.get(MediaStore.MediaColumns.IS_TRASHED) == 1 }
        // A trash keeps the row, so it must still be found.
        assertNotNull(store.row(photo))

        // The bin is hosted in a second activity, while the album page's activity stays open.
        val bin = show(RecycleBinFragment.newInstance(null))
        // Only the photo just trashed belongs in the bin, hence one child.
        waitFor("the bin's grid") { grid(bin).childCount == 1 }
        assertEquals("Recycle bin", bin.findViewById<TextView>(R.id.tv_title).text.toString())
        // This view is looked up through gallery.R, not the R imported for the other ids.
        assertEquals(View.VISIBLE, bin.findViewById<View>(gallery.R.id.permanently_delete_hint).visibility)
        select(bin, 0)
        val restore = bin.findViewById<View>(R.id.gallery_select_restore)
        assertEquals(View.VISIBLE, restore.visibility)
        restore.performClick()
        // Restore also goes through a MediaStore request that must be granted before the row
        // changes.
        grantRequest(bin)
        waitFor("the restore") { store.row(photo)?.get(MediaStore.MediaColumns.IS_TRASHED) == 0 }
    }

    @Test
    fun recycleBinListsTheTrashedPhotoOnly() {
        store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val photo = store.addImage(store.camera, "IMG_2.jpg", modified = 200)
        // Trashes IMG_2 straight through the ContentResolver, with no screen involved.
        app.contentResolver.update(photo, android.content.ContentValues().apply { put(MediaStore.MediaColumns.IS_TRASHED, 1) }, null, null)
        val bin = runBlocking { MediaRepository.getInstance(app).getRecyclerBinMedia(1) }
        // IMG_1 stays untrashed, so only IMG_2's name may come back.
        assertEquals(listOf("IMG_2.jpg"), bin.map { it.displayName })
    }

    @Test
    fun privateAlbumShowsMovedItemsAndMovesThemBack() {
        val photo = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val path = store.row(photo)!![MediaStore.MediaColumns.DATA] as String
        store.addImage(store.camera, "IMG_2.jpg", modified = 200)
        val repository = MediaRepository.getInstance(app)
        // Picks the repository's item for IMG_1 by matching its file path.
        val item = runBlocking { repository.getAlbumMediaByType(1) }.first { it.path == path }
        // Moves the item without any screen; the second argument is left null.
        runBlocking { repository.move2Private(listOf(item), null) }
        // The move takes the file away from its folder path.
        assertFalse(File(path).exists())

        val page = show(PrivateMediaFragment.newInstance())
        // Both counts must reach 1, so the adapter holds the item and the grid has laid it out.
        waitFor("the private grid") { grid(page).adapter?.itemCount == 1 && grid(page).childCount == 1 }
        // The optional dialog on the next line is accepted only when this screen showed one.
        assertEquals("Private", page.findViewById<TextView>(R.id.tv_title).text.toString())
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()

        select(page, 0)
        // Unlock is confirmed by the positive button of the dialog it opens.
        page.findViewById<View>(R.id.gallery_select_unlock).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Back in its folder and in MediaStore; the private grid empties.
        waitFor("the move back") { File(path).exists() }
        // The row comes back under the same DATA path the photo had before the move.
        assertTrue(store.rows("images").any { it[MediaStore.MediaColumns.DATA] == path })
        // The wait for the grid follows the file check because the adapter may be refreshed after
        // the file is back.
        waitFor("the empty private grid") { grid(page).adapter?.itemCount == 0 }
        // The repository must also list nothing private any more.
        assertNull(runBlocking { repository.getPrivateMedia(1) }.firstOrNull())
    }
}
