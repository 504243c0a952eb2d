package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.app.Activity
import android.content.Intent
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
}
