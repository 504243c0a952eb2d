/*
 * Tests StickerShowActivity in pick mode. openInPickMode starts it with a group name and
 * KEY_PICK_MODE, finds StickerDetailFragment in its container, waits until the grid lists the
 * given number of stickers, and lays it out. One test taps a sticker already on the device and
 * expects it back at once under KEY_SELECT_PATH. The other taps a sticker that is only on the
 * server; its cell must show a percentage while it downloads, and the library's new local path
 * must then come back.
 */
package com.fenvaro.lib.photos.stickershop.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.lib.photos.stickershop.R
import fragments.StickerDetailFragment
import model.StickerItem2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.ShopPrefs
import java.io.File
import testsupport.WorkManagerRule
import testsupport.waitFor
import testsupport.freshLibraryDao
import testsupport.layOut

/** A shop sticker group's page (StickerShowActivity + StickerDetailFragment) in pick mode. */
@RunWith(RobolectricTestRunner::class)
class StickerShowActivityTest {
    @get:Rule
    val workManager = WorkManagerRule(online = true)

    /** The group's page as the editor opens it to pick a sticker, once it lists [count] stickers. */
    private fun openInPickMode(group: String, count: Int): Pair<StickerShowActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), StickerShowActivity::class.java)
            .putExtra("key-group-name", group).putExtra(ShopPrefs.KEY_PICK_MODE, true)
        val page = Robolectric.buildActivity(StickerShowActivity::class.java, intent).setup().get()
        val detail = page.supportFragmentManager.findFragmentById(R.id.sticker_show_container) as StickerDetailFragment
        val grid = detail.requireView().findViewById<RecyclerView>(R.id.sticker_detail_list)
        waitFor("the group's stickers were not listed") { grid.adapter!!.itemCount == count }
        layOut(grid, 480, 800)
        return page to grid
    }

    @Test
    fun groupStickersAreListed_aDownloadedOneIsPickedBack() {
        val app = RuntimeEnvironment.getApplication()
        val dao = freshLibraryDao()
        // The path is nested, so its parent directories are made before the byte is written.
        val file = File(app.filesDir, "sticker/cats/1.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }
        dao.saveAllStickerItems2(listOf(
            StickerItem2().apply { groupName = "shop-cats"; position = 1; downloadPath = "sticker/cats/1.png"; isDownloaded = true; localPath = file.path },
            StickerItem2().apply { groupName = "shop-cats"; position = 2; downloadPath = "sticker/cats/2.png" },
            StickerItem2().apply { groupName = "shop-dogs"; position = 1; downloadPath = "sticker/dogs/1.png" }))

        val (page, grid) = openInPickMode("shop-cats", 2)

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Checked right after the click, since a downloaded sticker is expected to be picked
        // without waiting.
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(file.path, shadowOf(page).resultIntent.getStringExtra(ShopPrefs.KEY_SELECT_PATH))
    }

    @Test
    fun aServedStickerTapped_isDownloadedWithItsCellsProgress_thenPickedBack() {
        val dao = freshLibraryDao()
        // As the start's config lists it: on the shop's server, not on the device.
        val path = "sticker/shapes/square.png"
        dao.saveAllStickerItems2(listOf(
            StickerItem2().apply { id = 101; groupName = "shop-shapes"; name = "square"; position = 1; downloadType = "sticker"
                // thumbPath points at the server copy. downloadPath is the relative path the
                // library row is later found by.
                thumbPath = "https://cdn.example/photolib/$path"; downloadPath = path; fileName = "square.png" }))

        val (page, grid) = openInPickMode("shop-shapes", 1)

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Laid out again after the click, so the cell read below is the one bound after the tap.
        layOut(grid, 480, 800)
        val cell = grid.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        // The progress is taken as the cell's only direct TextView child. single() fails if there
        // is none or more than one.
        val progress = (0 until cell.childCount).map { cell.getChildAt(it) }.filterIsInstance<TextView>().single()
        assertEquals(View.VISIBLE, progress.visibility)
        // The text is the assertion message, so a failure shows what the cell displayed.
        assertTrue(progress.text.toString(), progress.text.endsWith("%"))

        // Finishing is taken as the sign that the download completed and the sticker was picked.
        waitFor("the sticker was not downloaded and picked") { page.isFinishing }
        val saved = dao.findSticker(path)
        assertTrue(saved.isDownloaded)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The path handed back must be the localPath the library recorded for the download.
        assertEquals(saved.localPath, shadowOf(page).resultIntent.getStringExtra(ShopPrefs.KEY_SELECT_PATH))
        assertTrue(File(saved.localPath).length() > 0)
    }
}
