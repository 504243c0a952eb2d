/*
 * Drives SplicingShopActivity for group splicingCollage3 in two steps. First, the row's cancel
 * view starts the cover download, and the library row must become downloaded with status 2 and a
 * non-empty file. Then a tap on the row itself must start ShopDetailActivity for a result, in pick
 * mode and with the group name. When that page answers with key_local_path, the shop must finish
 * with RESULT_OK, splicingPath set to that path, and posterPosition 1.
 */
package com.fenvaro.lib.photos.stickershop.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import model.BackgroundItem2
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
 * The splicing shop as the layouts panel opens it (SplicingShopActivity with app.shop.SecondTabFragment):
 * the group's covers from the library; the row's download button fetches a cover from the shop's server
 * (DownLoadSingleFileWork); a tap on the row opens its template page, whose pick comes back as splicingPath.
 */
@RunWith(RobolectricTestRunner::class)
class SplicingShopActivityTest {
    @get:Rule
    val workManager = WorkManagerRule(online = true)

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aCoverIsDownloaded_thenItsTemplatePageIsOpened_andThePickGoesBackToTheLayoutsPanel() {
        val dao = freshLibraryDao()
        val path = "splicing_cover/splicingCollage3/splicing_1.png"
        dao.saveAllBackgrounds2(listOf(
            BackgroundItem2().apply { id = 41; groupName = "splicingCollage3"; type = 1; position = 1; downloadPath = path
                // this.path names the item's field, because inside apply the local val path would
                // otherwise be used.
                downloadType = "splicing_cover"; fileName = "splicing_1.png"; this.path = path },
            BackgroundItem2().apply { id = 42; groupName = "splicingCollage4"; type = 1; position = 1; downloadPath = "splicing_cover/4.png" }))

        val intent = Intent(app, SplicingShopActivity::class.java).putExtra("selectPosition", 0)
            .putExtra("groupName", "splicingCollage3").putExtra("selectPath", null as String?)
            .putExtra(ShopPrefs.KEY_IMMERSIVE_STATUS_BAR, false).putExtra("key_shop_style_type", "white")
        val shop = Robolectric.buildActivity(SplicingShopActivity::class.java, intent).setup().get()
        val grid = shop.fragment.requireView().findViewById<RecyclerView>(res.IdRes.shop_recycler)
        waitFor("the group's covers were not listed") { grid.adapter!!.itemCount == 1 }
        layOut(grid, 480, 800)
        // The download is started from the row's view with id cancel, not by a click on the row.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(res.IdRes.cancel).performClick()

        waitFor("the cover was not downloaded") { dao.findSplicingCover(path)?.isDownloaded == true }
        val row = dao.findSplicingCover(path)
        assertEquals(2, row.status)
        assertTrue(File(row.localPath).length() > 0)

        // With its cover downloaded, a tap on the row is expected to open the template page.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = shadowOf(shop).nextStartedActivityForResult
        assertEquals(ShopDetailActivity::class.java.name, page.intent.component!!.className)
        assertEquals("splicingCollage3", page.intent.getStringExtra(ShopPrefs.KEY_GROUP_NAME))
        assertTrue(page.intent.getBooleanExtra(ShopPrefs.KEY_PICK_MODE, false))
        // Plays back the template page's answer, carrying the downloaded cover's path.
        shadowOf(shop).receiveResult(page.intent, Activity.RESULT_OK, Intent().putExtra("key_local_path", row.localPath))

        assertTrue(shop.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(shop).resultCode)
        assertEquals(row.localPath, shadowOf(shop).resultIntent.getStringExtra("splicingPath"))
        // Expected to be 1. The tapped item was saved with position 1 and sits at adapter position
        // 0.
        assertEquals(1, shadowOf(shop).resultIntent.getIntExtra("posterPosition", 0))
    }
}
