/*
 * Shows StickerShopFragment in a Robolectric AppCompat activity and checks its home tab. Folders
 * under the sticker root that hold a file are listed by name. A tap on a row starts the shop
 * activity with that group and the style type, and with no packs the empty text shows.
 */
package stickershop

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.lib.photos.editor.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StickerShopFragmentTest {

    private fun show(): Pair<AppCompatActivity, StickerShopFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val fragment = StickerShopFragment.newInstance(0, false, false, true, "white")
        // commitNow builds the fragment's view before show returns, so tests can read it at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun homeTab_listsDownloadedGroupsAndOpensTheShopOnATap() {
        val root = StickerShopFragment.stickerRoot(RuntimeEnvironment.getApplication())
        for (group in listOf("emoji", "animals")) File(root, group).apply { mkdirs() }.resolve("1.png").writeBytes(byteArrayOf(1))
        // A folder with no files, which the expected list leaves out.
        File(root, "empty-pack").mkdirs()

        val (activity, fragment) = show()
        // The names come sorted, not in the order the folders were made.
        assertEquals(listOf("animals", "emoji"), fragment.groups)
        val view = fragment.requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.sticker_shop_toolbar).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.sticker_shop_empty).visibility)

        val list = view.findViewById<RecyclerView>(R.id.sticker_shop_list)
        // A manual measure and a layout at 1080x1920 bind the rows, so view holders exist to
        // click.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Position 1 is emoji, the second name in the sorted list.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(StickerShopFragment.SHOP_ACTIVITY, started.component?.className)
        assertEquals("emoji", started.getStringExtra(StickerShopFragment.KEY_GROUP_NAME))
        assertEquals("white", started.getStringExtra(StickerShopFragment.KEY_STYLE_TYPE))
    }

    @Test
    fun noPacks_showsTheEmptyText() {
        // No packs are written here, so the list has nothing to show.
        val (_, fragment) = show()
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.sticker_shop_empty).visibility)
    }
}
