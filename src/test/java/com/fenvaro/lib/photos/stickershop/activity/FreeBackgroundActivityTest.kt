/*
 * Covers FreeBackgroundActivity's two ways of picking a background under Robolectric. A background
 * already on the device is returned at the tap. One that is only listed is downloaded first,
 * recorded in the library and then returned. Both tests open the shop through openShop, which
 * waits until the grid shows the expected number of rows and lays it out so its rows can be
 * clicked. The result intent's freePath is checked in both.
 */
package com.fenvaro.lib.photos.stickershop.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import app.data.library.RepositoryProvider
import model.BackgroundItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.waitFor
import java.io.File
import testsupport.freshLibraryDao
import testsupport.layOut
import testsupport.WorkManagerRule

/**
 * The free-background shop as the background panel opens it (FreeBackgroundActivity with
 * app.shop.ShopGridFragment): the library's backgrounds in a grid; a tap picks one that is on the
 * device, or downloads it from the shop's server first, and the shop answers with its file.
 */
@RunWith(RobolectricTestRunner::class)
class FreeBackgroundActivityTest {
    @get:Rule
    val workManager = WorkManagerRule(online = true)

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Called before each test for its effect on the library. The tests then reach the dao
        // through RepositoryProvider.
        freshLibraryDao()
    }

    /** The shop opened by the background panel, its grid laid out once it lists count backgrounds. */
    private fun openShop(count: Int): Pair<FreeBackgroundActivity, RecyclerView> {
        // Opened with the extras the background panel sends. The count a test passes must equal
        // the number of backgrounds it saved.
        val intent = Intent(app, FreeBackgroundActivity::class.java)
            .putExtra("selectPosition", -1).putExtra("key_shop_style_type", "default")
        val shop = Robolectric.buildActivity(FreeBackgroundActivity::class.java, intent).setup().get()
        val grid = shop.fragment.requireView().findViewById<RecyclerView>(res.IdRes.shopGridRecycler)
        waitFor("the library's backgrounds were not listed") { grid.adapter!!.itemCount == count }
        layOut(grid, 480, 800)
        return shop to grid
    }

    @Test
    fun aBackgroundOnTheDevice_isPickedAtATap() {
        val file = File(app.filesDir, "bg_local.png")
        // An 8×8 PNG gives the local item a real, non-empty file at its localPath.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val dao = RepositoryProvider.getInstance(app).libraryDao
        dao.saveBackground(BackgroundItem().apply { id = 1; name = "first"; position = 1; downloadPath = "free_background/bg_first.png" })
        dao.saveBackground(BackgroundItem().apply {
            // Marked downloaded with a local path, so a tap is expected to pick it without any
            // download.
            id = 2; name = "local"; position = 2; downloadPath = "free_background/bg_local.png"; localPath = file.path; isDownloaded = true
        })
        val (shop, grid) = openShop(2)
        // Adapter position 1 is the second row, which was saved with position 2. freePosition is
        // expected to be 1.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // No wait here: picking a local background is expected to finish the activity within the
        // click.
        assertTrue(shop.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(shop).resultCode)
        assertEquals(file.path, shadowOf(shop).resultIntent.getStringExtra("freePath"))
        assertEquals(1, shadowOf(shop).resultIntent.getIntExtra("freePosition", -1))
    }

    @Test
    fun aBackgroundNotDownloaded_isFetchedFromTheShopServerThenPicked() {
        val dao = RepositoryProvider.getInstance(app).libraryDao
        dao.saveBackground(BackgroundItem().apply {
            // Has no localPath and is not marked downloaded, so the tap must fetch its
            // downloadPath first.
            id = 3; name = "sky"; position = 1; downloadPath = "free_background/bg_sky.png"; fileName = "bg_sky.png"
        })
        val (shop, grid) = openShop(1)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Finishing is taken as the sign that the download completed and the pick was made.
        waitFor("the background was not downloaded and picked") { shop.isFinishing }
        val saved = dao.findFreeBackground("free_background/bg_sky.png")
        assertTrue(saved.isDownloaded)
        assertEquals(Activity.RESULT_OK, shadowOf(shop).resultCode)
        val path = shadowOf(shop).resultIntent.getStringExtra("freePath")!!
        // The returned path must be the localPath the library recorded for the download.
        assertEquals(saved.localPath, path)
        assertTrue(File(path).length() > 0)
    }
}
