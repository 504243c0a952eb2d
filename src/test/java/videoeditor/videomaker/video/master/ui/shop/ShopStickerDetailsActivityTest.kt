/*
 * Robolectric tests for ShopStickerDetailsActivity that open it the way a home screen would: start
 * is called on a plain host activity, the intent it launched is taken from the shadow, and the
 * details activity is built from that intent. One test puts three files in a pack folder and
 * checks the grid, title, empty text and back arrow; the other launches without a pack and expects
 * the screen to finish.
 */
package videoeditor.videomaker.video.master.ui.shop

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import videoeditor.videomaker.video.master.R

@RunWith(RobolectricTestRunner::class)
class ShopStickerDetailsActivityTest {

    private fun openFromHome(groupId: String): ShopStickerDetailsActivity {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The way MainActivity opens a tapped sticker pack.
        ShopStickerDetailsActivity.start(home, groupId)
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(ShopStickerDetailsActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsThePicturesOfTheTappedPack() {
        // Only a Context is needed here to find the folder, so the host is not taken through its
        // lifecycle.
        val home = Robolectric.buildActivity(Activity::class.java).get()
        val folder = ResourcePickerFragment.groupFolder(home, "animals").apply { mkdirs() }
        // The test checks only the number of files, so eight zero bytes per file is enough to get
        // an item count of 3.
        listOf("cat.png", "dog.png", "fox.png").forEach { java.io.File(folder, it).writeBytes(ByteArray(8)) }

        val details = openFromHome("animals")
        // Runs any work queued on the main looper before the grid's adapter is counted.
        shadowOf(Looper.getMainLooper()).idle()
        val grid = details.findViewById<RecyclerView>(R.id.resource_picker_grid)
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals("animals", details.findViewById<Toolbar>(R.id.resource_picker_toolbar).title)
        assertEquals(View.GONE, details.findViewById<TextView>(R.id.resource_picker_empty).visibility)

        // The back arrow asks the screen to close.
        val toolbar = details.findViewById<Toolbar>(R.id.resource_picker_toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it is android.widget.ImageButton }.performClick()
        assertTrue(details.isFinishing)
    }

    @Test
    fun withoutAPackTheScreenCloses() {
        // Built directly rather than through start, so the intent carries no pack id.
        val intent = Intent(Robolectric.buildActivity(Activity::class.java).get(), ShopStickerDetailsActivity::class.java)
        val details = Robolectric.buildActivity(ShopStickerDetailsActivity::class.java, intent).setup().get()
        assertTrue(details.isFinishing)
    }
}
