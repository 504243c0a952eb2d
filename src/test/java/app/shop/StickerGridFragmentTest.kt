/*
 * Saves three stickers from two groups into the library DAO, hosts the grid fragment for one group
 * in an activity that listens for sticker taps, and waits until the list has bound its second row.
 * It then checks the row count, the four-column span and that a tap on a row reaches the host with
 * that sticker.
 */
package app.shop

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.library.RepositoryProvider
import listener.StickerClickListener
import model.StickerItem2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A sticker group's grid (the sticker panel's pages): the group's stickers from the library, in four columns; a tap goes to the host. */
@RunWith(RobolectricTestRunner::class)
class StickerGridFragmentTest {
    /**
     * The grid reports taps to its activity, so the host implements the listener and records the
     * download path of each tapped sticker.
     */
    class Host : FragmentActivity(), StickerClickListener {
        val taps = mutableListOf<String>()
        override fun onStickerClick(item: StickerItem2, position: Int) {
            taps += item.downloadPath
        }
    }

    private fun sticker(group: String, path: String, position: Int) = StickerItem2().apply {
        groupName = group
        downloadPath = path
        this.position = position
    }

    @Test
    fun showsTheGroupsStickersInFourColumns_andATapReachesTheHost() {
        // The stickers are saved out of position order, with one from another group. The count of
        // 2 excludes grid-fish, and row 1 being birds/2.png means the grid lists stickers by
        // position (1, then 2), not in the order they were saved.
        RepositoryProvider.getInstance(RuntimeEnvironment.getApplication()).libraryDao.saveAllStickerItems2(
            listOf(sticker("grid-birds", "sticker/birds/2.png", 2), sticker("grid-birds", "sticker/birds/1.png", 1), sticker("grid-fish", "sticker/fish/1.png", 1))
        )
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val grid = StickerGridFragment.newInstance("grid-birds")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, grid).commitNow()
        val list = grid.requireView().findViewById<RecyclerView>(res.IdRes.stickerRecyclerView)

        // The stickers arrive asynchronously. The sleep lets background work run, and idleFor lets
        // the main looper deliver the results and lay out rows. After 5 seconds the loop gives up,
        // and the assertions below report the failure.
        val end = System.currentTimeMillis() + 5_000
        while (list.findViewHolderForAdapterPosition(1) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(4, (list.layoutManager as GridLayoutManager).spanCount)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("sticker/birds/2.png"), host.taps)
    }
}
