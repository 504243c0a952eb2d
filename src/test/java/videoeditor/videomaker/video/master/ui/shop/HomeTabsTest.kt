package videoeditor.videomaker.video.master.ui.shop

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.shop.FirstTabFragment
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity
import com.fenvaro.template.editor.TemplateTestData
import com.fenvaro.template.editor.ui.list.TemplateListViewModel
import model.StickerItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.WorkManagerRule
import testsupport.freshLibraryDao
import testsupport.waitFor

/** The home screen's shop tabs, each in the activity that hosts it, on data the test makes or the stand-in server serves. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    @get:Rule
    val workManager = WorkManagerRule()

    private fun host(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    @Test
    fun templatesTab_showsHotAndLatestAndOpensTheDetailFeed() {
        val fragment = ShopHomeFragment.newInstance()
        val activity = host(fragment)
        TemplateTestData.install(activity)
        // As MainActivity does when it is created.
        ViewModelProvider(activity)[TemplateListViewModel::class.java].refreshTemplates()
        waitFor("the template lists", 10) { fragment.pageLists().all { it.isNotEmpty() } }

        assertEquals(listOf("City Night", "Beach Days"), fragment.pageLists()[ShopHomeFragment.PAGE_HOT].map { it.title })
        assertEquals(listOf("Birthday"), fragment.pageLists()[ShopHomeFragment.PAGE_LATEST].map { it.title })

        val pager = fragment.requireView().findViewById<ViewPager2>(videoeditor.videomaker.video.master.R.id.effect_category_pager)
        val hotPage = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView
        hotPage.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ShopHomeFragment.TEMPLATE_DETAIL_ACTIVITY, started.component?.className)
        assertEquals(1, started.getIntExtra("position", -1))
        assertTrue(started.getBooleanExtra("is_hot", false))
    }

    @Test
    fun categoryTab_opensThePosterShopOnItsPosters() {
        freshLibraryDao().saveSticker(StickerItem().apply {
            id = 31; groupName = "posterCollage2"; name = "poster_1"; type = 1; position = 1
            urlPath = "poster_cover/posterCollage2/cover_1.png"; downloadPath = "poster_cover/posterCollage2/poster_1.png"
        })
        val fragment = ShopCategoryFragment.newInstance()
        val activity = host(fragment)
        val grid = fragment.requireView().findViewById<RecyclerView>(videoeditor.videomaker.video.master.R.id.photo_category_list).laidOut()
        assertEquals(ShopCategoryFragment.CATEGORIES.size, grid.adapter!!.itemCount)

        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PosterShopActivity::class.java.name, started.component?.className)
        assertEquals("white", started.getStringExtra("key_shop_style_type"))
        val shop = Robolectric.buildActivity(PosterShopActivity::class.java, started).setup().get()
        waitFor("the poster covers were not listed") { (shop.posterFragment as FirstTabFragment).posters.size == 1 }
    }

    @Test
    fun resourceTab_listsTheServedMaterialGroups() {
        val fragment = ShopResourceFragment.newInstance(0)
        host(fragment)
        waitFor("the material groups and their materials", 10) {
            fragment.groups().size == 2 && fragment.groups().all { fragment.materialsOf(it.id).isNotEmpty() }
        }
        assertEquals(listOf("Festive", "Nature"), fragment.groups().map { it.name })
        assertEquals(listOf("Sparkle", "Confetti"), fragment.materialsOf(1).map { it.name })
    }
}
