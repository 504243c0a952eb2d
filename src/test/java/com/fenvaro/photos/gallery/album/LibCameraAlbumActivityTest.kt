/*
 * Each test fills a fake media store with images under folders of the app's cache directory,
 * builds the albums screen, and reads what it shows. Rows are found by their album_title text, and
 * results are polled with waitFor because the lists fill after setup returns. The first test taps
 * an album and reads the names straight from the grid's adapter. The second recreates the activity
 * and inspects the AlbumFragment that the fragment manager restored.
 */
package com.fenvaro.photos.gallery.album

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.waitFor
import java.io.File

/**
 * The albums screen (LibCameraAlbumActivity with album.AlbumFragment) lists the device's folders;
 * tapping one opens that album's grid with its media, newest first.
 */
@RunWith(RobolectricTestRunner::class)
class LibCameraAlbumActivityTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun tappingAnAlbumOpensItsGrid() {
        // The modified values order the three images (Camera 100, TRIP_1 200, TRIP_2 300). The
        // grid's expected order, TRIP_2 then TRIP_1, is therefore newest modified first.
        media.store.addImage(File(app.cacheDir, "DCIM/Camera"), "IMG_1.jpg", modified = 100)
        val trips = File(app.cacheDir, "Pictures/Trips")
        media.store.addImage(trips, "TRIP_1.jpg", modified = 200)
        media.store.addImage(trips, "TRIP_2.jpg", modified = 300)

        val activity = Robolectric.buildActivity(LibCameraAlbumActivity::class.java).setup().get()
        // Returns the row of list f whose album_title equals name. It returns null while the list
        // is not in the hierarchy or that row is not yet bound. Only attached children are
        // searched, so an album scrolled out of view is never found.
        fun album(name: String): View? {
            val list = activity.findViewById<RecyclerView>(R.id.f) ?: return null
            return (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.album_title)?.text?.toString() == name }
        }
        waitFor("the album list") { album("Trips") != null && album("Camera") != null }

        album("Trips")!!.performClick()
        // Reads display names from the grid inside container d0 through its MediaAdapter, skipping
        // adapter entries that are not MediaItem. It returns an empty list until both the grid and
        // its adapter exist.
        fun gridMedia(): List<String> {
            val grid = activity.findViewById<View>(R.id.d0)
                ?.findViewById<RecyclerView>(R.id.fragment_recycler_view) ?: return emptyList()
            val adapter = grid.adapter as? app.gallery.adapter.MediaAdapter ?: return emptyList()
            return (0 until adapter.itemCount).mapNotNull { adapter.getItem(it) as? MediaItem }.map { it.displayName }
        }
        waitFor("the album's grid") { gridMedia().size == 2 }
        assertEquals(listOf("TRIP_2.jpg", "TRIP_1.jpg"), gridMedia())
    }

    @Test
    fun recreatedAlbumListStillAsksForItsBanner() {
        val controller = Robolectric.buildActivity(LibCameraAlbumActivity::class.java).setup()
        // recreate destroys and rebuilds the activity, so its fragment manager holds the
        // AlbumFragment restored from the first instance. first() below picks that one.
        controller.recreate()
        // The list restored by the system (the first one) asks for the banner as the new one does;
        // with no ad to show, the banner frame is hidden.
        val restored = controller.get().supportFragmentManager.fragments.filterIsInstance<AlbumFragment>().first()
        assertEquals(View.GONE, restored.requireView().findViewById<View>(R.id.banner_ad_layout).visibility)
    }
}
