/*
 * Checks AllPosterActivity under Robolectric. It must list only the library's pinned poster cover,
 * and tapping the row's action must download that cover into the library. Back must then finish
 * with RESULT_OK and the selectPath the activity was started with.
 */
package com.fenvaro.lib.photos.stickershop.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import model.StickerItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.WorkManagerRule
import testsupport.freshLibraryDao
import testsupport.layOut
import testsupport.waitFor
import util.ShopPrefs
import java.io.File

/**
 * All posters (AllPosterActivity with app.shop.FirstTabFragment in favourites mode): the library's pinned
 * covers of every group; a cover is downloaded from the shop's server (DownLoadSingleFileWork), and back
 * answers the caller with the path it was opened with.
 */
@RunWith(RobolectricTestRunner::class)
class AllPosterActivityTest {
    @get:Rule
    val workManager = WorkManagerRule(online = true)

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun thePinnedCoversAreListed_oneIsDownloaded_andBackAnswersTheSelection() {
        val dao = freshLibraryDao()
        // The same path serves as the downloadPath and the downloadTag, and the library row is
        // later looked up by it.
        val path = "poster_cover/posterCollage2/poster_1.png"
        dao.saveSticker(StickerItem().apply {
            id = 21; groupName = "posterCollage2"; name = "poster_1"; type = 1; status = 1; position = 1; isTop = true
            urlPath = "poster_cover/posterCollage2/cover_1.png"; downloadPath = path; downloadType = "poster_cover"
            fileName = "poster_1.png"; downloadTag = path
        })
        // Not pinned and in another group, so the grid is expected to hold only the row above.
        dao.saveSticker(StickerItem().apply { id = 22; groupName = "posterCollage3"; name = "poster_2"; type = 1; position = 1; downloadPath = "poster_cover/3.png" })

        val intent = Intent(app, AllPosterActivity::class.java).putExtra("key-background-type", 0)
            .putExtra("selectPosition", 2).putExtra("selectPath", "/sdcard/poster_old.png").putExtra(ShopPrefs.KEY_STYLE_TYPE, "white")
        val shop = Robolectric.buildActivity(AllPosterActivity::class.java, intent).setup().get()
        val grid = shop.posterFragment.requireView().findViewById<RecyclerView>(stickershop.R.id.recyclerView)
        // The grid's count is awaited before layout rather than read at once.
        waitFor("the pinned covers were not listed") { grid.adapter!!.itemCount == 1 }
        // Laying the grid out creates its row holders. Before that,
        // findViewHolderForAdapterPosition returns null.
        layOut(grid, 480, 800)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(res.IdRes.limitedBackgroundAction).performClick()

        // The library row is polled until it is marked downloaded, and only then is its file
        // checked for content.
        waitFor("the cover was not downloaded") { dao.findPosterCover(path)?.isDownloaded == true }
        assertTrue(File(dao.findPosterCover(path).localPath).length() > 0)
        // The fragment's first item must also reach downloadState 2. This is checked apart from
        // the library row.
        waitFor("the row still shows a download in flight") { shop.posterFragment.posters[0].downloadState == 2 }

        shop.onBackPressed()
        assertTrue(shop.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(shop).resultCode)
        // The answer is the path passed in at start, not the path of the cover just downloaded.
        assertEquals("/sdcard/poster_old.png", shadowOf(shop).resultIntent.getStringExtra("selectPath"))
    }
}
