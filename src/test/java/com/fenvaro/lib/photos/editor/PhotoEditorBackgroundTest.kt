/*
 * Tests the free collage's background panel end to end. A collage is opened from two red JPEGs
 * through SaveSettings, and the intent it starts is replayed into a real editor. Rows are tapped
 * only after forcing a layout, and saving is polled until savedUri appears. Saved pixels are
 * compared per channel with a tolerance. The shop tests seed the library DAO, catch the editor's
 * started-for-result intent, build the shop from it, and hand the shop's result back before
 * confirming in the panel.
 */
package com.fenvaro.lib.photos.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.library.LibraryDatabase
import app.data.library.RepositoryProvider
import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity
import model.BackgroundItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.WorkManagerRule
import testsupport.waitFor
import java.io.File
import java.time.Duration

/** The free collage's background panel (FreeBackgroundFragment): a colour or a shop picture fills the collage behind its pictures. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PhotoEditorBackgroundTest {
    /**
     * The application context backs the cache files, the database and the repository used below.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Online, so the not-downloaded shop test can finish its fetch after the tap.
     */
    @get:Rule
    val workManager = WorkManagerRule(online = true)

    @Before
    fun setUp() {
        // Both steps run before each test so the shop tests see only the backgrounds they save
        // themselves.
        LibraryDatabase.reset()
        app.deleteDatabase("photo_library.db")
    }

    /**
     * Writes a 300 x 300 solid bitmap at quality 95. PNG is lossless, so the shop backgrounds keep
     * their exact colour. The JPEG default can shift channels slightly, which near's tolerance
     * absorbs.
     */
    private fun picture(name: String, color: Int, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): String {
        val file = File(app.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(format, 95, it) }
        return file.path
    }

    /**
     * Advances the main looper's clock by 20 ms and runs every task due by then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Two red pictures opened in the free collage mode, as the mode switch (EditTypeDialog) reopens them. */
    private fun openCollage(): PhotoEditorActivity {
        // A bare Activity is enough as the caller. The intent SaveSettings starts is recorded by
        // its shadow, and nextStartedActivity passes it on so the editor gets the same extras.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        SaveSettings.Builder(caller).setPaths(listOf(picture("a.jpg", Color.RED), picture("b.jpg", Color.RED)))
            .setSaveMode(SaveSettings.MODE_FREE).build().start()
        return Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun openPanel(editor: PhotoEditorActivity): View {
        editor.findViewById<View>(R.id.editor_background).performClick()
        idle()
        return editor.supportFragmentManager.findFragmentByTag("background")!!.requireView()
    }

    private fun tapRow(list: RecyclerView, position: Int) {
        // The list is forced to an exact 1080 x 120 size so its rows are bound. A position not
        // laid out leaves no view holder, and the !! then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 120)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Saving reports back through savedUri. Polling sleeps 20 ms and idles on each pass for up to
     * 10 s, then fails with "nothing was saved" before decoding savedFile.
     */
    private fun saved(editor: PhotoEditorActivity): Bitmap {
        editor.findViewById<View>(R.id.editor_save).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (editor.savedUri == null && System.currentTimeMillis() < end) {
            Thread.sleep(20); idle()
        }
        assertNotNull("nothing was saved", editor.savedUri)
        return editor.savedFile.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    /**
     * Each RGB channel must differ by under 30, and alpha is ignored. For example, 0xFF1E88E5
     * against 0xFF2090E0 differs by 2, 8 and 5, so it passes.
     */
    private fun near(expected: Int, actual: Int) =
        Math.abs(Color.red(expected) - Color.red(actual)) < 30 && Math.abs(Color.green(expected) - Color.green(actual)) < 30 &&
            Math.abs(Color.blue(expected) - Color.blue(actual)) < 30

    @Test
    fun aColourPickedInThePanel_fillsTheBorderOfTheSavedCollage() {
        val editor = openCollage()
        val panel = openPanel(editor)
        // The colour row (editor_color.json): #1E88E5 at 6.
        tapRow(panel.findViewById(R.id.free_background_G3), 6)
        panel.findViewById<View>(R.id.free_background_y3).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("background"))

        val out = saved(editor)
        // Pixel (4, 4) lies in the border, outside both pictures.
        assertTrue(Integer.toHexString(out.getPixel(4, 4)), near(0xFF1E88E5.toInt(), out.getPixel(4, 4)))
        // A quarter across and halfway down falls inside the first red picture.
        assertTrue("the pictures are still drawn", near(Color.RED, out.getPixel(out.width / 4, out.height / 2)))
    }

    @Test
    fun cancel_dropsTheColourShown() {
        val editor = openCollage()
        val panel = openPanel(editor)
        tapRow(panel.findViewById(R.id.free_background_G3), 6)
        panel.findViewById<View>(R.id.free_background_z3).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("background"))
        // -1 is 0xFFFFFFFF, the same int as Color.WHITE, which matches the white border checked
        // after saving.
        assertEquals(-1, editor.backgroundDraft.color)
        assertTrue(near(Color.WHITE, saved(editor).getPixel(4, 4)))
    }

    @Test
    fun shop_opensTheBackgroundShop_andItsPickBecomesTheBackground() {
        val blue = picture("bg_blue.png", Color.BLUE, Bitmap.CompressFormat.PNG)
        val green = picture("bg_green.png", Color.GREEN, Bitmap.CompressFormat.PNG)
        val dao = RepositoryProvider.getInstance(app).libraryDao
        // Seeded with a localPath and isDownloaded = true, so a tap in the shop picks the item
        // without fetching it.
        dao.saveBackground(BackgroundItem().apply {
            id = 1; name = "blue"; position = 1; downloadPath = "free_background/bg_blue.png"; localPath = blue; isDownloaded = true; downloadState = 2
        })
        dao.saveBackground(BackgroundItem().apply {
            id = 2; name = "green"; position = 2; downloadPath = "free_background/bg_green.png"; localPath = green; isDownloaded = true; downloadState = 2
        })
        val editor = openCollage()
        val panel = openPanel(editor)
        panel.findViewById<View>(R.id.free_background_P3).performClick()
        idle()
        // The same request is reused to build the shop and to deliver its result back.
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(FreeBackgroundActivity::class.java.name, request.component!!.className)

        // The shop as the panel opened it: its backgrounds are on the device, so a tap picks one.
        val shop = Robolectric.buildActivity(FreeBackgroundActivity::class.java, request).setup().get()
        val grid = shop.fragment.requireView().findViewById<RecyclerView>(res.IdRes.shopGridRecycler)
        // The grid fills asynchronously, so the test waits until both saved items are listed.
        waitFor("the shop's backgrounds") { grid.adapter!!.itemCount == 2 }
        // Row 1 is expected to be the green item, saved second with position 2.
        tapRow(grid, 1)
        assertTrue(shop.isFinishing)
        assertEquals(green, shadowOf(shop).resultIntent.getStringExtra("freePath"))

        // Hands the shop's result code and intent to the editor as the answer to the request.
        shadowOf(editor).receiveResult(request, shadowOf(shop).resultCode, shadowOf(shop).resultIntent)
        idle()
        // The shop's pick only reaches backgroundDraft once it is confirmed in the panel.
        panel.findViewById<View>(R.id.free_background_y3).performClick()
        idle()
        assertEquals(green, editor.backgroundDraft.path)
        val out = saved(editor)
        assertTrue(Integer.toHexString(out.getPixel(4, 4)), near(Color.GREEN, out.getPixel(4, 4)))
    }

    @Test
    fun shop_aBackgroundNotDownloadedIsFetchedAtATap_andBecomesTheBackground() {
        val dao = RepositoryProvider.getInstance(app).libraryDao
        // Only a fileName is seeded, with no localPath and no downloaded flag.
        dao.saveBackground(BackgroundItem().apply {
            id = 3; name = "sky"; position = 1; downloadPath = "free_background/bg_sky.png"; fileName = "bg_sky.png"
        })
        val editor = openCollage()
        val panel = openPanel(editor)
        panel.findViewById<View>(R.id.free_background_P3).performClick()
        idle()
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        val shop = Robolectric.buildActivity(FreeBackgroundActivity::class.java, request).setup().get()
        val grid = shop.fragment.requireView().findViewById<RecyclerView>(res.IdRes.shopGridRecycler)
        waitFor("the shop's backgrounds") { grid.adapter!!.itemCount == 1 }
        tapRow(grid, 0)
        // The shop finishes only after the fetch ends, so the test waits instead of asserting at
        // once.
        waitFor("the background was not downloaded and picked") { shop.isFinishing }

        shadowOf(editor).receiveResult(request, shadowOf(shop).resultCode, shadowOf(shop).resultIntent)
        idle()
        panel.findViewById<View>(R.id.free_background_y3).performClick()
        idle()
        // The expected path is read back from the DAO after the download, where the fetched item
        // records its localPath.
        assertEquals(dao.findFreeBackground("free_background/bg_sky.png").localPath, editor.backgroundDraft.path)
    }
}
