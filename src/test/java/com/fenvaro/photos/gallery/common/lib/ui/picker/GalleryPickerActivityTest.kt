/*
 * The picker runs in two modes chosen by its extras. With "key-select-album" true, a tapped album
 * comes back as "key-result-pick-album" and the activity finishes. With it false and a
 * "key-album-name", tapping an album opens its grid. Picking a cell, pressing OK, choosing the
 * dialog's second entry and granting MediaStore's write request then puts a copy in a public
 * Pictures folder of that name. The album, cell and pickFirstAndAddToAlbum helpers are shared, and
 * every step waits by polling because lists and images load after setup.
 */
package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import app.gallery.holder.MediaViewHolder
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.waitFor
import java.io.File

/**
 * Picking an album (GalleryPickerActivity with "key-select-album", as the album page's copy/move
 * to album opens it): the device's folders are listed, and a tap hands the album back.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryPickerActivityTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun tappedAlbumComesBackAsTheResult() {
        media.store.addImage(File(app.cacheDir, "DCIM/Camera"), "IMG_1.jpg", modified = 100)
        media.store.addImage(File(app.cacheDir, "Pictures/Trips"), "TRIP.jpg", modified = 300)
        media.loadNow()

        val intent = Intent(app, GalleryPickerActivity::class.java)
            .putExtra("key-select-album", true)
            .putExtra("supportMoviesDir", false)
        val activity = Robolectric.buildActivity(GalleryPickerActivity::class.java, intent).setup().get()
        waitFor("the album list") { album(activity, "Trips") != null && album(activity, "Camera") != null }

        album(activity, "Trips")!!.performClick()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // The returned AlbumItem resolves its display name with a context, so the check goes
        // through getDisplayName(app).
        val picked = shadow.resultIntent.getParcelableExtra<AlbumItem>("key-result-pick-album")!!
        assertEquals("Trips", picked.getDisplayName(app))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mediaPickedForANewAlbumAreCopiedIntoIt() {
        media.store.addImage(File(app.cacheDir, "DCIM/Camera"), "IMG_1.jpg", modified = 100)
        media.loadNow()

        // As the albums tab's "new album" opens it, with the name the user gave.
        val activity = newAlbumPicker("Trips")
        waitFor("the album list") { album(activity, "Camera") != null }
        album(activity, "Camera")!!.performClick()

        // The album's media open; a tap picks one.
        waitFor("the album's photo") { cell(activity)?.imageLoaded == true }
        pickFirstAndAddToAlbum(activity)
        // The copy lands under the public Pictures directory, in a folder named after the album,
        // and keeps the original file name.
        val copy = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trips/IMG_1.jpg")
        assertTrue(copy.exists())
    }

    @Test
    fun aSecondAlbumOpensAfterBack() {
        media.store.addImage(File(app.cacheDir, "DCIM/Camera"), "IMG_1.jpg", modified = 100)
        media.store.addImage(File(app.cacheDir, "Pictures/Trips"), "TRIP.jpg", modified = 300)
        media.loadNow()

        val activity = newAlbumPicker("Pier Picks")
        waitFor("the album list") { album(activity, "Camera") != null && album(activity, "Trips") != null }
        album(activity, "Camera")!!.performClick()
        waitFor("the Camera album's photo") { cell(activity)?.imageLoaded == true }

        activity.onBackPressedDispatcher.onBackPressed()
        // album() also matches rows that are attached but hidden, so isShown is checked. Together
        // with the missing grid cell, this confirms the album list is visible again.
        waitFor("the album list again") { cell(activity) == null && album(activity, "Trips")?.isShown == true }
        album(activity, "Trips")!!.performClick()

        waitFor("the Trips album's photo") {
            cell(activity)?.imageLoaded == true && activity.findViewById<RecyclerView>(R.id.fragment_recycler_view).adapter!!.itemCount >= 1
        }
        pickFirstAndAddToAlbum(activity)
        // The album name is used verbatim as the folder name, space included.
        val copy = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pier Picks/TRIP.jpg")
        assertTrue(copy.exists())
    }

    /** The picker as the albums tab's "new album" opens it, with the name the user gave. */
    private fun newAlbumPicker(name: String): GalleryPickerActivity {
        val intent = Intent(app, GalleryPickerActivity::class.java)
            .putExtra("key-album-name", name)
            .putExtra("key-select-album", false)
            .putExtra("args-media-type", 1)
        return Robolectric.buildActivity(GalleryPickerActivity::class.java, intent).setup().get()
    }

    private fun album(activity: Activity, name: String): View? {
        // Returns the row of the album list whose title equals name, or null while the list is
        // absent or the row is not bound.
        val albums = activity.findViewById<RecyclerView>(R.id.recycler) ?: return null
        return (0 until albums.childCount).map { albums.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.album_title)?.text?.toString() == name }
    }

    /**
     * Returns the holder at adapter position 0 of the open grid. It is null when no grid is shown,
     * position 0 has no holder, or the holder is not a MediaViewHolder.
     */
    private fun cell(activity: Activity): MediaViewHolder? = activity.findViewById<RecyclerView>(R.id.fragment_recycler_view)
        ?.findViewHolderForAdapterPosition(0) as? MediaViewHolder

    /** Picks the open album's first cell, OK, "Add to album", then the user allows MediaStore's write request. */
    private fun pickFirstAndAddToAlbum(activity: Activity) {
        cell(activity)!!.thumbnailView.performClick()
        val ok = activity.findViewById<View>(R.id.ok)
        // OK is tapped only after the selection has enabled it.
        waitFor("OK to be enabled") { ok.isEnabled }
        ok.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's entry at position 1 (id 1) is chosen, the one the KDoc above calls "Add to
        // album".
        dialog.listView.performItemClick(null, 1, 1L)
        waitFor("the MediaStore request") { shadowOf(activity).lastIntentSenderRequest != null }
        // The write request is answered with RESULT_OK under its own request code. The picker
        // finishing is then taken as the point where the copy has been written.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
        waitFor("the picker to finish") { activity.isFinishing }
    }
}
