/*
 * Opens PosterShopActivity for group posterCollage2 with one cover in the library and taps the
 * row's download action. It then waits until the library records the cover as downloaded, with
 * status 2 and a non-empty file. Last, the tab's first item must reach downloadState 2.
 */
package com.fenvaro.lib.photos.stickershop.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.shop.FirstTabFragment
import model.StickerItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import testsupport.waitFor
import testsupport.freshLibraryDao
import testsupport.layOut
import testsupport.WorkManagerRule

/**
 * The poster shop (PosterShopActivity with app.shop.FirstTabFragment): a group's covers from the
 * library; the download button fetches a cover from the shop's asset server through
 * DownLoadSingleFileWork (WorkManager), after which it is marked downloaded, its file is there,
 * and the row stops showing progress.
 */
@RunWith(RobolectricTestRunner::class)
class PosterShopActivityTest {
    @get:Rule
    val workManager = WorkManagerRule(online = true)

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aCoverIsDownloadedFromTheShopServer_andShowsAsDownloaded() {
        val dao = freshLibraryDao()
        dao.saveSticker(StickerItem().apply {
            // Saved with status 1. The test expects 2 after the download.
            id = 31; groupName = "posterCollage2"; name = "poster_1"; type = 1; status = 1; position = 1
            urlPath = "poster_cover/posterCollage2/cover_1.png"
            downloadPath = "poster_cover/posterCollage2/poster_1.png"; downloadType = "poster_cover"; fileName = "poster_1.png"
            // Inside apply, downloadPath is the item's field just set, so the tag equals it.
            downloadTag = downloadPath
        })

        val intent = Intent(app, PosterShopActivity::class.java).putExtra("groupName", "posterCollage2").putExtra("key_shop_style_type", "white")
        val shop = Robolectric.buildActivity(PosterShopActivity::class.java, intent).setup().get()
        // posterFragment is cast to FirstTabFragment to reach its posters list.
        val tab = shop.posterFragment as FirstTabFragment
        val grid = tab.requireView().findViewById<RecyclerView>(stickershop.R.id.recyclerView)
        waitFor("the group's covers were not listed") { grid.adapter!!.itemCount == 1 }
        layOut(grid, 480, 800)
        // The click goes to the row's limitedBackgroundAction view, not to the row itself.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(res.IdRes.limitedBackgroundAction).performClick()

        // Polled because the download completes later. A null row also keeps the wait going.
        waitFor("the cover was not downloaded") { dao.findPosterCover("poster_cover/posterCollage2/poster_1.png")?.isDownloaded == true }
        val row = dao.findPosterCover("poster_cover/posterCollage2/poster_1.png")
        assertEquals(2, row.status)
        assertTrue(File(row.localPath).length() > 0)
        // The list item is awaited separately from the library row.
        waitFor("the row still shows a download in flight") { tab.posters[0].downloadState == 2 }
    }
}
