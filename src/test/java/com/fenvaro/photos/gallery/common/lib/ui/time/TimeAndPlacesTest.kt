/*
 * Tests the home screen's time and places page and the place cache behind it, with a fake geo
 * provider standing in for the decoded location records. FakeGeoProvider answers every query with
 * one row per entry in its shared records list; each test clears and fills that list, then
 * registers the provider under the package's geo authority before anything reads it. The first
 * test goes through the home activity's search action to the day and place lists and opens a
 * place; the second calls MediaLocations directly to show that a decoded place is kept until the
 * file's modification date changes.
 */
package com.fenvaro.photos.gallery.common.lib.ui.time

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import android.provider.MediaStore
import com.fenvaro.photos.gallery.data.MediaLocations
import com.fenvaro.photos.gallery.data.MediaStoreQuery
import com.fenvaro.photos.gallery.home.LibCameraHomeActivity
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import testsupport.waitFor

/**
 * The gallery home's search page opens on "time & places" (TimeLocationListFragment): the media by
 * day, and by the place the geo provider decoded for them; a place opens its media.
 */
@RunWith(RobolectricTestRunner::class)
class TimeAndPlacesTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()

    /** The geo provider's decoded records (content://<package>.geo.provider/geo_records). */
    class FakeGeoProvider : ContentProvider() {
        override fun onCreate() = true
        // Every row carries the same fixed latitude and longitude strings and isVideo 0; the
        // record's city fills both the address text and the locality column, which the place list
        // and the cache check read back.
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("_id", "isVideo", "latitude", "longitude", "address", "countryName", "adminArea",
                "subAdminArea", "locality", "subLocality", "thoroughfare", "subThoroughfare")).apply {
                records.forEach { (id, city) -> addRow(arrayOf(id, 0, "48.85", "2.35", "1 Rue, $city", "France", "IDF", null, city, null, "Rue", null)) }
            }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null

        // The list sits in the companion because Robolectric creates the provider instance itself;
        // the tests reach the same list by name and may change it between queries.
        companion object { val records = mutableListOf<Pair<Long, String>>() }
    }

    /**
     * Reads only the children the RecyclerView has laid out, not the adapter's full item count.
     */
    private fun RecyclerView.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.item_title).text.toString() }

    @Test
    fun searchPageShowsDaysAndPlacesAndAPlaceOpensItsMedia() {
        // The two dates lie 200,000 seconds apart, more than two days, so the photos fall on
        // different days and give the two day rows awaited below.
        val trip = File(app.cacheDir, "Pictures/Trip")
        val paris = store.addImage(trip, "louvre.jpg", modified = 1_700_000_000)
        store.addImage(trip, "home.jpg", modified = 1_700_200_000)
        // Only louvre.jpg gets a record, so exactly one place row is expected. parseId takes the
        // numeric id at the end of the store's URI.
        FakeGeoProvider.records.apply { clear(); add(ContentUris.parseId(paris) to "Paris") }
        // The provider is registered before the activity is built, so the page's first geo query
        // already finds it.
        Robolectric.setupContentProvider(FakeGeoProvider::class.java, "${app.packageName}.geo.provider")

        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.search, 0)

        // The day list is checked by adapter count, but the place list by laid-out children,
        // because titles() below reads views.
        waitFor("the days and places") {
            activity.findViewById<RecyclerView>(R.id.time_recycler_view)?.adapter?.itemCount == 2 &&
                activity.findViewById<RecyclerView>(R.id.city_recycler_view)?.childCount == 1
        }
        val places = activity.findViewById<RecyclerView>(R.id.city_recycler_view)
        assertEquals(listOf("Paris"), places.titles())

        places.getChildAt(0).performClick()
        // Here the tag is the fully qualified class name, unlike the simple name the search result
        // page is found by.
        val tag = TimeLocationDetailFragment::class.qualifiedName
        waitFor("the place's media") {
            activity.supportFragmentManager.findFragmentByTag(tag)?.view
                ?.findViewById<RecyclerView>(R.id.fragment_recycler_view)?.adapter?.itemCount == 1
        }
        val page = activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
        assertEquals("Paris", page.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun aDecodedPlaceIsKeptUntilTheFileChanges() {
        val uri = store.addImage(File(app.cacheDir, "Pictures/Trip"), "louvre.jpg", modified = 1_700_000_000)
        FakeGeoProvider.records.apply { clear(); add(ContentUris.parseId(uri) to "Paris") }
        Robolectric.setupContentProvider(FakeGeoProvider::class.java, "${app.packageName}.geo.provider")
        // The lambda queries MediaStore again on each call, so the later date_modified update is
        // seen; single() fails unless exactly one image row exists.
        val item = { MediaStoreQuery.queryImages(app)!!.use { MediaStoreQuery.queryImage(it) }.single() }
        // The same MediaLocations serves all three calls, so what it kept from the first call is
        // what the second call returns.
        val locations = MediaLocations(app)
        // Room keeps its reads off the main thread.
        fun located() = runBlocking(Dispatchers.IO) { item().also { locations.locate(listOf(it)) }.locality }
        // First call: nothing is kept yet, so the provider's "Paris" is decoded.
        assertEquals("Paris", located())

        // The provider now tells another place: the kept decoding still answers for the same file.
        FakeGeoProvider.records.apply { clear(); add(ContentUris.parseId(uri) to "Lyon") }
        assertEquals("Paris", located())

        // The file was edited (a new date_modified): it is decoded again.
        app.contentResolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.DATE_MODIFIED, 1_700_000_500L) }, null, null)
        // The date moved by 500 seconds, so the kept "Paris" no longer counts and the provider's
        // current "Lyon" is read.
        assertEquals("Lyon", located())
    }
}
