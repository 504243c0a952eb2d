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
        fun album(name: String): View? {
            val list = activity.findViewById<RecyclerView>(R.id.recycler) ?: return null
            return (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.album_title)?.text?.toString() == name }
        }
        waitFor("the album list") { album("Trips") != null && album("Camera") != null }

        album("Trips")!!.performClick()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val picked = shadow.resultIntent.getParcelableExtra<AlbumItem>("key-result-pick-album")!!
        assertEquals("Trips", picked.getDisplayName(app))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mediaPickedForANewAlbumAreCopiedIntoIt() {
        media.store.addImage(File(app.cacheDir, "DCIM/Camera"), "IMG_1.jpg", modified = 100)
        media.loadNow()

        // As the albums tab's "new album" opens it, with the name the user gave.
        val intent = Intent(app, GalleryPickerActivity::class.java)
            .putExtra("key-album-name", "Trips")
            .putExtra("key-select-album", false)
            .putExtra("args-media-type", 1)
        val activity = Robolectric.buildActivity(GalleryPickerActivity::class.java, intent).setup().get()
        fun album(name: String): View? {
            val albums = activity.findViewById<RecyclerView>(R.id.recycler) ?: return null
            return (0 until albums.childCount).map { albums.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.album_title)?.text?.toString() == name }
        }
        waitFor("the album list") { album("Camera") != null }
        album("Camera")!!.performClick()

        // The album's media open; a tap picks one.
        fun cell(): MediaViewHolder? = activity.findViewById<RecyclerView>(R.id.fragment_recycler_view)
            ?.findViewHolderForAdapterPosition(0) as? MediaViewHolder
        waitFor("the album's photo") { cell()?.imageLoaded == true }
        cell()!!.thumbnailView.performClick()
        val ok = activity.findViewById<View>(R.id.ok)
        waitFor("OK to be enabled") { ok.isEnabled }
        ok.performClick()

        // "Add to album", then the user allows MediaStore's write request.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 1, 1L)
        waitFor("the MediaStore request") { shadowOf(activity).lastIntentSenderRequest != null }
        shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)

        waitFor("the picker to finish") { activity.isFinishing }
        val copy = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trips/IMG_1.jpg")
        assertTrue(copy.exists())
    }

    @Test
    fun aSecondAlbumOpensAfterBack() {
        media.store.addImage(File(app.cacheDir, "DCIM/Camera"), "IMG_1.jpg", modified = 100)
        media.store.addImage(File(app.cacheDir, "Pictures/Trips"), "TRIP.jpg", modified = 300)
        media.loadNow()

        val intent = Intent(app, GalleryPickerActivity::class.java)
            .putExtra("key-album-name", "Pier Picks")
            .putExtra("key-select-album", false)
            .putExtra("args-media-type", 1)
        val activity = Robolectric.buildActivity(GalleryPickerActivity::class.java, intent).setup().get()
        fun album(name: String): View? {
            val albums = activity.findViewById<RecyclerView>(R.id.recycler) ?: return null
            return (0 until albums.childCount).map { albums.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.album_title)?.text?.toString() == name }
        }
        fun cell(): MediaViewHolder? = activity.findViewById<RecyclerView>(R.id.fragment_recycler_view)
            ?.findViewHolderForAdapterPosition(0) as? MediaViewHolder
        waitFor("the album list") { album("Camera") != null && album("Trips") != null }
        album("Camera")!!.performClick()
        waitFor("the Camera album's photo") { cell()?.imageLoaded == true }

        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the album list again") { cell() == null && album("Trips")?.isShown == true }
        album("Trips")!!.performClick()

        waitFor("the Trips album's photo") {
            cell()?.imageLoaded == true && activity.findViewById<RecyclerView>(R.id.fragment_recycler_view).adapter!!.itemCount >= 1
        }
        cell()!!.thumbnailView.performClick()
        val ok = activity.findViewById<View>(R.id.ok)
        waitFor("OK to be enabled") { ok.isEnabled }
        ok.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 1, 1L)
        waitFor("the MediaStore request") { shadowOf(activity).lastIntentSenderRequest != null }
        shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)

        waitFor("the picker to finish") { activity.isFinishing }
        val copy = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pier Picks/TRIP.jpg")
        assertTrue(copy.exists())
    }
}
