package app.gallery.media

import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.view.MenuItem
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import com.fenvaro.pinview.fragment.PinFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File
import testsupport.waitFor

/**
 * An album's page (MediaGridFragment, as the albums list opens it with "key-album-item") over
 * MediaStore rows the test makes: its photos and counts; a long press starts select mode with the
 * bottom bar, whose favourite marks MediaStore and whose "more → move to private" asks for a new
 * PIN first and then moves the file into the private album.
 */
@RunWith(RobolectricTestRunner::class)
class MediaGridFragmentTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openAlbum(name: String): Pair<AppCompatActivity, MediaGridFragment> {
        val album = runBlocking { MediaRepository.getInstance(app).getAlbumsByMediaType(1) }
            .first { it.albumType == AlbumItem.TYPE_FOLDER && it.getDisplayName(app) == name }
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.GalleryTheme_Light)
        val activity = controller.setup().get()
        val fragment = MediaGridFragment.newInstance(Bundle().apply { putParcelable("key-album-item", album) })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    private fun grid(activity: AppCompatActivity) = activity.findViewById<RecyclerView>(R.id.fragment_recycler_view)

    private fun cell(activity: AppCompatActivity, position: Int): View =
        grid(activity).findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.gallery_thumbnail)

    @Test
    fun showsTheAlbumAndActsOnASelection() {
        store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val second = store.addImage(store.camera, "IMG_2.jpg", modified = 200)
        store.addImage(store.camera, "IMG_3.jpg", modified = 300)
        store.addImage(File(app.cacheDir, "Pictures/Other"), "OTHER.jpg", modified = 400)
        val (activity, _) = openAlbum("Camera")

        waitFor("the album's photos") { grid(activity).adapter?.itemCount == 3 && grid(activity).childCount == 3 }
        assertEquals("Camera", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("3 photos", activity.findViewById<TextView>(R.id.tv_sub_title).text.toString())
        val bar = activity.findViewById<View>(R.id.select_bottom_control_bar)
        assertEquals(View.GONE, bar.visibility)

        // A long press on the second newest photo starts select mode with it selected.
        cell(activity, 1).performLongClick() // the cell leaves the press unconsumed (a release may still click)
        waitFor("select mode") { bar.visibility == View.VISIBLE }
        assertEquals("1 selected", activity.findViewById<TextView>(R.id.gallery_select_top_count).text.toString())

        // Favourite: the row is marked in MediaStore.
        activity.findViewById<View>(R.id.gallery_select_favorite).performClick()
        waitFor("the favourite") { store.row(second)!![MediaStore.MediaColumns.IS_FAVORITE] == 1 }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theSelectBarsAllSelectsEveryItem() {
        (1..3).forEach { store.addImage(store.camera, "IMG_$it.jpg", modified = 100L * it) }
        val (activity, _) = openAlbum("Camera")
        waitFor("the album's photos") { grid(activity).childCount == 3 }
        testsupport.longPressAtPlace(cell(activity, 0))
        val count = activity.findViewById<TextView>(R.id.gallery_select_top_count)
        assertEquals("1 selected", count.text.toString())
        testsupport.tapAtPlace(activity.findViewById(R.id.gallery_select_top_all))
        waitFor("all selected") { count.text.toString() == "3 selected" }
    }

    @Test
    fun moveToPrivateAsksForANewPinFirst() {
        val photo = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val path = store.row(photo)!![MediaStore.MediaColumns.DATA] as String
        store.addImage(store.camera, "IMG_2.jpg", modified = 200)
        val (activity, _) = openAlbum("Camera")
        waitFor("the album's photos") { grid(activity).childCount == 2 }
        assertNull(AppPreferences.obtain(app).getPrivatePassword())

        cell(activity, 1).performLongClick() // the cell leaves the press unconsumed (a release may still click)
        waitFor("select mode") { activity.findViewById<View>(R.id.select_bottom_control_bar).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.gallery_select_more).performClick()
        // The "more" menu pops up as a list; the full menu offers the private album.
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        val items = (0 until list.adapter.count).map { list.adapter.getItem(it) as MenuItem }
        val position = items.indexOfFirst { it.itemId == R.id.gallery_menu_move_to_private }
        assertTrue(items.map { it.title.toString() }.toString(), position >= 0)
        list.performItemClick(null, position, list.adapter.getItemId(position))

        // No PIN yet: the PIN screen asks for one, twice; mismatches and short PINs are refused.
        waitFor("the PIN screen") { activity.findViewById<View>(R.id.pin_input) != null }
        fun enter(pin: String) {
            activity.findViewById<EditText>(R.id.pin_input).setText(pin)
            activity.findViewById<View>(R.id.pin_ok).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        enter("12")
        assertEquals("Use 4 to 8 digits", activity.findViewById<TextView>(R.id.pin_error).text.toString())
        enter("2468"); enter("1357")
        assertEquals("The PINs do not match", activity.findViewById<TextView>(R.id.pin_error).text.toString())
        assertTrue(File(path).exists())
        assertNull(AppPreferences.obtain(app).getPrivatePassword())

        enter("2468"); enter("2468")
        assertEquals(PinFragment.digest("2468"), AppPreferences.obtain(app).getPrivatePassword())
        assertNull(activity.findViewById<View>(R.id.pin_input))
        // The file leaves its folder and MediaStore for the app's private album.
        waitFor("the move to private") { !File(path).exists() }
        assertNull(store.row(photo))
        // Android 11 and later: the user is asked to let the original go (MediaStore's delete request).
        waitFor("the delete request") { shadowOf(activity).lastIntentSenderRequest != null }
        assertFalse(activity.isFinishing)
    }
}
