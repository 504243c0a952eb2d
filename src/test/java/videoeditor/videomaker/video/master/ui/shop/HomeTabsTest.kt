/*
 * Robolectric tests of the shop tabs, either on the home screen after start-up or on a single tab
 * fragment placed in a bare activity. Each test first seeds its data: template data, the effect
 * catalog synced into a freshly reset database, sticker files on disk, or rows saved through a
 * fresh library DAO. Lists load asynchronously, so await and waitFor poll until the expected
 * counts appear. laidOut then sizes a RecyclerView so its view holders exist to click. The started
 * intents are checked for their target class and extras.
 */
package videoeditor.videomaker.video.master.ui.shop

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.shop.FirstTabFragment
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity
import com.fenvaro.template.editor.TemplateTestData
import app.di.AppComponent
import com.fenvaro.video.editor.data.AppDatabase
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.runBlocking
import stickershop.StickerShopFragment
import java.io.File
import model.BackgroundItem2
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
import testsupport.await
import testsupport.openHome
import testsupport.WorkManagerRule
import testsupport.forgetStartup
import testsupport.freshLibraryDao
import testsupport.waitFor
import videoeditor.videomaker.video.master.R

/** The home screen's shop tabs, on the home screen or in an activity that hosts one, on data the test makes or the stand-in server serves. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    @get:Rule
    val workManager = WorkManagerRule()

    /**
     * The theme is set before the fragment is added so its views inflate with AppCompat
     * attributes; commitNow adds it synchronously, so requireView works as soon as host returns.
     */
    private fun host(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    /** The home screen after the app's start, which sets WorkManager up itself (the rule's instance is forgotten). */
    private fun startedHome() = forgetStartup().let { openHome() }

    /**
     * measure(0, 0) is an unspecified measure spec; the 1080x1920 layout makes the adapter bind
     * visible positions, without which findViewHolderForAdapterPosition returns null.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    @Test
    fun templatesTab_showsHotAndLatestAndOpensTheDetailFeed() {
        // Templates must be installed before the home screen opens, since it refreshes them on
        // creation.
        TemplateTestData.install(RuntimeEnvironment.getApplication())
        // The home screen refreshes the templates when it is created.
        val activity = startedHome()
        // ViewPager2's fragment adapter tags each page "f" plus its item id, so "f0" is the first
        // tab and "f2" below is the third.
        val fragment = await("the templates tab") { activity.supportFragmentManager.findFragmentByTag("f0") as ShopHomeFragment? }
        waitFor("the template lists", 10) { fragment.pageLists().all { it.isNotEmpty() } }

        assertEquals(listOf("City Night", "Beach Days"), fragment.pageLists()[ShopHomeFragment.PAGE_HOT].map { it.title })
        assertEquals(listOf("Birthday"), fragment.pageLists()[ShopHomeFragment.PAGE_LATEST].map { it.title })

        val pager = fragment.requireView().findViewById<ViewPager2>(videoeditor.videomaker.video.master.R.id.effect_category_pager)
        // Child 0 of a ViewPager2 is its internal RecyclerView; the holder at position 0 there is
        // the hot page, itself a RecyclerView.
        val hotPage = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView
        // Position 1 is the second hot template, so the detail screen must get position 1 and
        // is_hot true.
        hotPage.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ShopHomeFragment.TEMPLATE_DETAIL_ACTIVITY, started.component?.className)
        assertEquals(1, started.getIntExtra("position", -1))
        assertTrue(started.getBooleanExtra("is_hot", false))
    }

    @Test
    fun homeTabs_anEffectGroupOpensItsShopPage_andAStickerPackGoesToTheHome() {
        val app = RuntimeEnvironment.getApplication()
        // The database singleton of an earlier test lives in that test's (deleted) files.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The effect catalog as its sync stores it, and a downloaded sticker pack.
        val config = ((app as GeneratedComponentManager<*>).generatedComponent() as AppComponent).editorConfig!!
        // The catalog must sync successfully before the home screen opens, so the effect tab reads
        // the stored groups.
        runBlocking { assertTrue(EffectShopViewModels.repository(app, config).fetchAndSyncGroups()) }
        // One small file under an "emoji" folder makes the sticker tab list exactly one pack named
        // after that folder.
        File(StickerShopFragment.stickerRoot(app), "emoji").apply { mkdirs() }.resolve("1.png").writeBytes(byteArrayOf(1))

        val home = startedHome()
        val effects = await("the effect groups") {
            val tab = home.supportFragmentManager.findFragmentByTag("f0")
            tab?.childFragmentManager?.findFragmentById(R.id.effect_shop_container)?.view?.findViewById<RecyclerView>(R.id.effect_list_grid)
                ?.takeIf { it.adapter?.itemCount == 2 }
        }
        effects.laidOut().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = shadowOf(home).nextStartedActivity
        assertEquals(ShopEffectDetailsActivity::class.java.name, page.component?.className)
        assertEquals(3765917897L, page.getLongExtra(ShopEffectDetailsActivity.EXTRA_GROUP_ID, -1))

        // Jumping to page 2 without animation makes the pager create the sticker tab fragment.
        home.findViewById<ViewPager2>(R.id.pager).setCurrentItem(2, false)
        val stickers = await("the sticker tab") {
            (home.supportFragmentManager.findFragmentByTag("f2") as StickerShopFragment?)?.view
                ?.findViewById<RecyclerView>(com.fenvaro.lib.photos.editor.R.id.sticker_shop_list)?.takeIf { it.adapter?.itemCount == 1 }
        }
        stickers.laidOut().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = shadowOf(home).nextStartedActivity
        assertEquals(ShopStickerDetailsActivity::class.java.name, details.component?.className)
        // The pack is passed on by its folder name.
        assertEquals("emoji", details.getStringExtra("key-group-name"))
    }

    @Test
    fun categoryTab_opensThePosterShopOnItsPosters() {
        // A single poster row is saved in posterCollage2, so the poster shop should later list
        // exactly one poster.
        freshLibraryDao().saveSticker(StickerItem().apply {
            id = 31; groupName = "posterCollage2"; name = "poster_1"; type = 1; position = 1
            urlPath = "poster_cover/posterCollage2/cover_1.png"; downloadPath = "poster_cover/posterCollage2/poster_1.png"
        })
        val fragment = ShopCategoryFragment.newInstance()
        val activity = host(fragment)
        val grid = fragment.requireView().findViewById<RecyclerView>(videoeditor.videomaker.video.master.R.id.photo_category_list).laidOut()
        assertEquals(ShopCategoryFragment.CATEGORIES.size, grid.adapter!!.itemCount)

        // Category 1 opens the poster shop in the "white" style.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PosterShopActivity::class.java.name, started.component?.className)
        assertEquals("white", started.getStringExtra("key_shop_style_type"))
        val shop = Robolectric.buildActivity(PosterShopActivity::class.java, started).setup().get()
        waitFor("the poster covers were not listed") { (shop.posterFragment as FirstTabFragment).posters.size == 1 }
    }

    @Test
    fun categoryTab_opensTheSplicingShopOnTheServedSplicingCovers() {
        // The splicing cover as the start's config lists it.
        val path = "splicing_cover/splicingCollage3/splicing_1.png"
        // One splicing background row is saved, so the splicing shop should list exactly one
        // cover.
        freshLibraryDao().saveAllBackgrounds2(listOf(BackgroundItem2().apply {
            id = 41; groupName = "splicingCollage3"; type = 1; position = 1; downloadType = "splicing_cover"; downloadPath = path; this.path = path
        }))
        val fragment = ShopCategoryFragment.newInstance()
        val activity = host(fragment)
        val grid = fragment.requireView().findViewById<RecyclerView>(videoeditor.videomaker.video.master.R.id.photo_category_list).laidOut()

        // Category 2 opens the splicing shop.
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SplicingShopActivity::class.java.name, started.component?.className)
        val shop = Robolectric.buildActivity(SplicingShopActivity::class.java, started).setup().get()
        val covers = shop.fragment.requireView().findViewById<RecyclerView>(res.IdRes.shop_recycler)
        waitFor("the splicing covers were not listed") { covers.adapter!!.itemCount == 1 }
    }

    @Test
    fun resourceTab_listsTheServedMaterialGroups() {
        val fragment = ShopResourceFragment.newInstance(0)
        host(fragment)
        waitFor("the material groups and their materials", 10) {
            // Groups and their materials arrive separately, so the wait lasts until both groups
            // exist and each has materials.
            fragment.groups().size == 2 && fragment.groups().all { fragment.materialsOf(it.id).isNotEmpty() }
        }
        assertEquals(listOf("Festive", "Nature"), fragment.groups().map { it.name })
        // materialsOf takes a group id; group 1 must list Sparkle then Confetti in that order.
        assertEquals(listOf("Sparkle", "Confetti"), fragment.materialsOf(1).map { it.name })
    }
}
