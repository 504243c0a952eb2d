/*
 * One test drives the library DAO: it saves a category and three stickers across two groups, then
 * observes the cats group's LiveData. It marks one sticker downloaded as the download work does
 * and waits for the observed list to show the change. It also checks lookups by path and by
 * category name, null for an unknown path, and that a null group observes every row.
 */
package app.data.library

import androidx.lifecycle.Observer
import model.CategoryItem
import model.StickerItem2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.waitFor
import testsupport.freshLibraryDao

/** The library database that the shop lists and the download works share. */
@RunWith(RobolectricTestRunner::class)
class LibraryDatabaseTest {

    private fun sticker(group: String, path: String, position: Int) = StickerItem2().apply {
        groupName = group
        downloadPath = path
        this.position = position
    }

    @Test
    fun downloadMarksTheRowAndTheObservedGroupRefreshes() {
        val dao = freshLibraryDao()
        dao.saveAllCategories(listOf(CategoryItem().apply { groupName = "cats" }))
        // Saved out of order, position 2 before 1, with a row of another group, so the assertion
        // below shows both ordering by position and filtering by group.
        dao.saveAllStickerItems2(listOf(sticker("cats", "sticker/cats/2.png", 2), sticker("cats", "sticker/cats/1.png", 1), sticker("dogs", "sticker/dogs/1.png", 1)))

        var seen: List<*>? = null
        val live = dao.observeGroupItems(StickerItem2::class.java, "cats")
        // observeForever needs no lifecycle owner; the cast is needed because the observed element
        // type is generic.
        live.observeForever(Observer<Any?> { seen = it as List<*> })
        // Results are delivered asynchronously, so the test polls until both cats rows are
        // present.
        waitFor("the library's live data") { seen?.size == 2 }
        assertEquals(listOf("sticker/cats/1.png", "sticker/cats/2.png"), seen!!.map { (it as StickerItem2).downloadPath })

        // As DownLoadSingleFileWork does once the file is fetched.
        val row = dao.findSticker("sticker/cats/2.png")
        row.isDownloaded = true
        row.localPath = "/files/sticker/2.png"
        dao.updateSticker(row)
        // The last element is the position-2 sticker just updated, so this waits for the list to
        // be emitted again after the update.
        waitFor("the library's live data") { (seen!!.last() as StickerItem2).isDownloaded }
        assertEquals("/files/sticker/2.png", dao.findSticker("sticker/cats/2.png").localPath)
        // A null group observes every sticker row, all three across both groups.
        assertEquals(3, dao.observeGroupItems(StickerItem2::class.java, null).let { l -> var n = 0; l.observeForever { n = (it as List<*>).size }; waitFor("the library's live data") { n == 3 }; n })
        // An unknown path gives null rather than throwing.
        assertNull(dao.findSticker("sticker/none.png"))
        assertEquals("cats", dao.findCategoryByName("cats").groupName)
    }

}
