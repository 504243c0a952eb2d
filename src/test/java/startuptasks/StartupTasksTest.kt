/*
 * Each test calls restartApp to run the app's start-up, then polls databases or opens screens
 * until the synced results appear. freshDatabases runs before and after every test. It clears the
 * AppDatabase singleton by reflection and resets LibraryDatabase, so each test opens its own
 * files. forget also releases the engine, cancels all WorkManager work and waits for that to
 * finish, then calls forgetStartup. column is the polling tool: it reads one column of AppDatabase
 * with raw SQL.
 */
package startuptasks

import android.content.Intent
import android.os.Environment
import app.data.library.RepositoryProvider
import app.shop.ShopListFragment
import com.fenvaro.lib.photos.stickershop.R
import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity
import model.BackgroundItem2
import model.BaseItem
import model.CutoutBackgroundItem
import model.CutoutGroup
import model.MaterialItem
import model.StickerItem
import model.StickerItem2
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.layOut
import androidx.recyclerview.widget.RecyclerView
import app.canvas.EditFeature
import app.data.library.LibraryDatabase
import app.ui.binding2.ConstraintPanelBinding
import com.fenvaro.video.editor.common.ui.bottom.BackgroundBottomFragment
import com.fenvaro.video.editor.common.ui.bottom.colorRecycler
import com.fenvaro.video.editor.common.ui.bottom.gradientRecycler
import com.fenvaro.video.editor.data.AppDatabase
import editor.engine.EngineManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.bottom.HomeBottomFragment
import com.fenvaro.video.editor.common.ui.bottom.StickerBottomFragment
import com.fenvaro.video.editor.common.ui.bottom.StickerTextBottomFragment
import com.fenvaro.video.editor.common.ui.bottom.sticker.LiveStickerFragment
import com.fenvaro.video.editor.controller.AbsVideoEditor
import testsupport.forgetStartup
import testsupport.tapAfterThrottle
import testsupport.openEditorWithVideoAndPicture
import testsupport.panel
import testsupport.restartApp
import testsupport.tapTool
import testsupport.waitFor
import testsupport.TestMedia
import testsupport.ScanCompletingMediaScanner
import org.robolectric.annotation.Config
import com.fenvaro.video.editor.controller.ExportEvent
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (androidx.startup's provider runs VideoEditorInitializer with the app's
 * Initializables and worker factory), online, with the stand-in server: what it syncs, cleans up
 * and fetches.
 */
@RunWith(RobolectricTestRunner::class)
class StartupTasksTest {
    /**
     * Holds the editor's media and the export output; JUnit deletes it after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshDatabases() {
        // The databases' singletons of an earlier test live in that test's (deleted) files.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        LibraryDatabase.reset()
    }

    @After
    fun forget() {
        // The engine is released before the work is cancelled and the start-up is forgotten.
        EngineManager.release()
        // The start-up's syncs still running or waiting would go on in this WorkManager after the test and build the
        // AppDatabase singleton again over this test's files, live sticker packs and all (StickerTextHubTest's f0 tab).
        androidx.work.impl.WorkManagerImpl.getInstance()?.cancelAllWork()?.result?.get()
        // Called only once the cancellation has completed, since get() above blocks until then.
        forgetStartup()
        // The synced catalogs (e.g. the live sticker packs) stay out of the next test class's panels.
        freshDatabases()
    }

    /**
     * Each element advances the cursor once and reads its first column as a string, so numeric
     * states compare as "2". use closes the cursor.
     */
    private fun column(sql: String): List<String> =
        AppDatabase.getInstance(app).openHelper.readableDatabase.query(sql).use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) }
        }

    @Test
    fun theEditorCatalogsSync_andTheBackgroundPanelListsColoursAndGradients() {
        restartApp()
        // The syncs finish in any order, so a single 60-second poll checks every table together.
        waitFor("the catalogs and their files", 60) {
            column("SELECT title FROM co_video_effect WHERE for_vip = 1") == listOf("Glitch") &&
                column("SELECT title FROM audios ORDER BY title") == listOf("Boing", "Laugh") &&
                column("SELECT download_status FROM base_video_ending") == listOf("2") &&
                column("SELECT iconDownloadStatus FROM live_stickers") == listOf("2", "2") &&
                column("SELECT title FROM co_video_background").size == 5
        }

        val editor = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        tapTool(editor, EditFeature.BACKGROUND)
        waitFor { panel(editor) is BackgroundBottomFragment }
        val binding = ConstraintPanelBinding.bind((panel(editor) as BackgroundBottomFragment).requireView())
        fun count(list: RecyclerView) = list.adapter?.itemCount ?: 0
        // count treats a missing adapter as 0, so the poll does not throw before the panel binds
        // its lists.
        waitFor("the colour and gradient rows") { count(binding.colorRecycler) == 3 && count(binding.gradientRecycler) == 2 }
    }

    /** The editor (a video and a picture) and its sticker panel's pack tabs, opened from the home panel through the sticker and text hub. */
    private fun openStickerPanel(): Pair<AbsVideoEditor, androidx.fragment.app.Fragment> {
        val editor = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        val core = editor.editorViewModel.editor as AbsVideoEditor
        // The route is the home panel's sticker-and-text button, then the hub's add-sticker
        // button, with each panel awaited before the next tap.
        tapAfterThrottle((panel(editor) as HomeBottomFragment).viewBinding.stickerTextButton)
        waitFor { panel(editor) is StickerTextBottomFragment }
        tapAfterThrottle(panel(editor)!!.requireView().findViewById(EditorUiIds.addStickerButton))
        waitFor { panel(editor) is StickerBottomFragment }
        val tabs = (panel(editor) as StickerBottomFragment).childFragmentManager.findFragmentByTag("StickerFragment")!!
        // The live packs come first; the served sticker packs' tabs take their icons from the server.
        val pager = tabs.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(EditorUiIds.tabViewPager)
        val tabLayout = tabs.requireView().findViewById<com.google.android.material.tabs.TabLayout>(EditorUiIds.tabLayout)
        // Three tabs in all; the poll checks icons only on positions 1 and 2.
        waitFor("the pack tabs' icons") { tabLayout.tabCount == 3 && (1..2).all { tabLayout.getTabAt(it)!!.icon != null } }
        // Laying out the pager lets it create its page fragments, which are tagged "f" plus their
        // position.
        layOut(pager, 480, 400)
        return core to tabs
    }

    @Test
    fun theStickerPanelsLiveTabDownloadsAServedStickerOnTap_andASecondTapAddsIt() {
        restartApp()
        // The icons are awaited before the panel opens, so the live grid can list both stickers.
        waitFor("the live stickers' icons", 60) { column("SELECT iconDownloadStatus FROM live_stickers") == listOf("2", "2") }

        val (core, tabs) = openStickerPanel()
        val live = tabs.childFragmentManager.findFragmentByTag("f0") as LiveStickerFragment
        val grid = live.viewBinding.recyclerView
        waitFor("the served live stickers") { grid.adapter?.itemCount == 2 }
        fun tapBalloons() {
            // The very wide layout binds both holders at once. single picks the sticker by its
            // content description, so the test does not rely on its position in the grid.
            layOut(grid, 4000, 400)
            (0 until 2).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
                .single { it.contentDescription == "Balloons" }.performClick()
        }
        tapBalloons()
        // The first tap only downloads the sticker. The table is checked first, then the adapter's
        // own list, which is updated later.
        waitFor("the balloons downloaded", 30) { column("SELECT downloadState FROM live_stickers WHERE title = 'Balloons'") == listOf("2") }
        // The grid's list follows the table after its diff (off the main thread).
        waitFor("the grid's balloons downloaded") {
            (grid.adapter as com.fenvaro.video.editor.common.ui.bottom.sticker.StickerAdapter).currentList.any { it.title == "Balloons" && it.downloadState == 2 }
        }
        tapBalloons()
        // The second tap adds the sticker. The file containing "balloons" shows that the
        // downloaded file is the one placed.
        waitFor("the balloons on the video") { core.pagStickerDataList.size == 1 }
        assertTrue(File(core.pagStickerDataList.single().path).readText().contains("balloons"))
    }

    /** With native graphics, as the start command runs the app: the sticker's pixels keep their colours. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [ScanCompletingMediaScanner::class]) // the export ends once the media scanner has the file
    fun theStickerPanelsServedPackTabDownloadsAStickerOnTap_andASecondTapPutsItOnTheExport() {
        restartApp()
        val dao = RepositoryProvider.getInstance(app).libraryDao
        val path = "sticker/shapes/square.png"
        // The library config must be in place before the panel opens, or the shapes group would be
        // missing.
        waitFor("the library's config", 30) { dao.findSticker(path) != null }
        waitFor("the live stickers' icons", 60) { column("SELECT iconDownloadStatus FROM live_stickers") == listOf("2", "2") }

        val (core, tabs) = openStickerPanel()
        val pager = tabs.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(EditorUiIds.tabViewPager)
        // The tab is found by its group name rather than a fixed position, because the live tab
        // comes first.
        val index = (pager.adapter as com.fenvaro.video.editor.common.ui.bottom.sticker.StickerPagerAdapter).findPositionByGroupName("shapes")
        pager.setCurrentItem(index, false)
        waitFor("the shapes tab") { tabs.childFragmentManager.findFragmentByTag("f$index")?.view != null }
        val grid = tabs.childFragmentManager.findFragmentByTag("f$index")!!.requireView().findViewById<RecyclerView>(res.R.id.recycler_view)
        // Returns null until the adapter has items, or if no item has this download path.
        fun square() = (grid.adapter as app.adapters.ThumbnailAdapter).items?.map { it as StickerItem2 }?.singleOrNull { it.downloadPath == path }
        waitFor("the served shapes") { grid.adapter?.itemCount == 2 && square() != null }
        fun tapSquare() {
            layOut(grid, 4000, 400)
            // The holder position comes from the item's index in the adapter, since the order is
            // not fixed.
            grid.findViewHolderForAdapterPosition((grid.adapter as app.adapters.ThumbnailAdapter).items.indexOf(square()))!!.itemView.performClick()
        }
        tapSquare()
        waitFor("the square downloaded", 30) { square()?.isDownloaded == true }
        tapSquare()
        waitFor("the square on the video") { core.imageStickers.size == 1 }
        // The placed sticker uses the library's downloaded file, not some other copy.
        assertEquals(dao.findSticker(path).localPath, core.imageStickers.single().path)
        assertTrue(File(core.imageStickers.single().path).length() > 0)
        // The export draws the orange square over the blue picture, in the middle of the canvas, for its time.
        val out = File(tmp.root, "square.mp4")
        // The export renders at 160x120.
        core.export(out.path, 160, 120, false, "square")
        // The poll also ends on Failure, so a failed export stops the wait early and is then
        // caught by the pixel check.
        waitFor("the export", 60) { core.exportEvents.replayCache.any { it is ExportEvent.Success || it is ExportEvent.Failure } }
        val colour = TestMedia.pixel(out, 2.5, 80, 70)
        // colour shr 16 and 0xFF is the red channel and colour and 0xFF the blue one. Orange at
        // 2.5 s means red above 200 and blue below 80.
        assertTrue(Integer.toHexString(colour), colour shr 16 and 0xFF > 200 && colour and 0xFF < 80)
    }

    @Test
    fun thePhotoLibraryConfigFillsTheShops_andTheFreeBackgroundShopDownloadsOne() {
        restartApp()
        val dao = RepositoryProvider.getInstance(app).libraryDao
        fun names(kind: Class<*>) = dao.findGroupItems(kind, null).map { (it as BaseItem).name }
        // Two MaterialItems signal that the config has been applied, so the other tables are
        // asserted without polling.
        waitFor("the library's config", 30) { names(MaterialItem::class.java).size == 2 }
        assertEquals(listOf("circle", "heart", "square"), names(StickerItem2::class.java).sorted())
        assertEquals(listOf("poster_1"), names(StickerItem::class.java))
        assertTrue((dao.findGroupItems(StickerItem::class.java, null).single() as StickerItem).isTop)
        assertEquals(1, dao.findGroupItems(BackgroundItem2::class.java, "splicingCollage3").size)
        // These names are compared in stored order, unlike the sorted StickerItem2 names above.
        assertEquals(listOf("Hearts", "Colors", "Love", "Sky"), names(CutoutGroup::class.java))
        assertEquals(listOf("sky"), names(CutoutBackgroundItem::class.java))

        val stickerShop = Robolectric.buildActivity(StickerShopActivity::class.java).setup().get()
        val packs = (stickerShop.supportFragmentManager.findFragmentById(R.id.sticker_shop_container) as ShopListFragment)
            .requireView().findViewById<RecyclerView>(res.IdRes.shopRecyclerView)
        // Both served sticker packs appear in the shop's list.
        waitFor("the sticker packs") { packs.adapter?.itemCount == 2 }

        val intent = Intent(app, FreeBackgroundActivity::class.java)
            .putExtra("selectPosition", -1).putExtra("key_shop_style_type", "default")
        val shop = Robolectric.buildActivity(FreeBackgroundActivity::class.java, intent).setup().get()
        val grid = shop.fragment.requireView().findViewById<RecyclerView>(res.IdRes.shopGridRecycler)
        waitFor("the served backgrounds") { grid.adapter?.itemCount == 2 }
        layOut(grid, 480, 800)
        // Position 1 is the grass background. The tap downloads it and picks it, and picking
        // finishes the activity with "freePath" in the result.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("the grass background downloaded and picked") { shop.isFinishing }
        val path = shadowOf(shop).resultIntent.getStringExtra("freePath")!!
        // The path handed back is the library's local copy of that background, and the file is not
        // empty.
        assertEquals(dao.findFreeBackground("free_background/bg_grass.png").localPath, path)
        assertTrue(File(path).length() > 0)
    }

    @Test
    fun aRecordingNoDraftUses_isRemoved() {
        // A stray recording is placed in the external Music folder's record directory before
        // start-up runs.
        val record = File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "record/old.mp3")
        record.parentFile!!.mkdirs()
        record.writeText("left by an editor that never closed")
        restartApp()
        // Start-up deletes it in the background, so its absence is polled for.
        waitFor("the recording to be removed") { !record.exists() }
    }
}
