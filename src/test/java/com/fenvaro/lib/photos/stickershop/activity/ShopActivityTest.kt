/*
 * Opens ShopActivity with one sticker category in the library and checks its ShopFragment. The
 * four tabs must be FirstTabFragment, SecondTabFragment, AdjustFragment and ShopListFragment in
 * that order, titled Poster, Filmstrip, Background and Sticker. Switching to the fourth page and
 * tapping the category's row must start StickerShowActivity with the category's groupName under
 * key-group-name.
 */
package com.fenvaro.lib.photos.stickershop.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.shop.AdjustFragment
import app.shop.FirstTabFragment
import app.shop.SecondTabFragment
import app.shop.ShopFragment
import app.shop.ShopListFragment
import model.CategoryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.waitFor
import testsupport.freshLibraryDao
import testsupport.layOut
import testsupport.WorkManagerRule

/** The collage shop (ShopActivity with app.shop.ShopFragment): four tabs (posters, splicing, backgrounds, sticker packs); a pack opens its page. */
@RunWith(RobolectricTestRunner::class)
class ShopActivityTest {
    /**
     * Built without online = true; this test makes no download.
     */
    @get:Rule
    val workManager = WorkManagerRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun fourTabs_andAStickerPackOpensItsPage() {
        freshLibraryDao().saveAllCategories(listOf(
            CategoryItem().apply { id = 41; groupName = "tab-birds"; name = "birds"; title = "Birds" }))

        val intent = Intent(app, ShopActivity::class.java).putExtra("key_shop_style_type", "default")
        val shop = Robolectric.buildActivity(ShopActivity::class.java, intent).setup().get()
        // Runs pending main-looper tasks so the fragment and its tabs exist before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if there is no ShopFragment or more than one.
        val tabs = shop.supportFragmentManager.fragments.filterIsInstance<ShopFragment>().single()
        assertEquals(4, tabs.tabLayout.tabCount)
        val pages = tabs.pagerAdapter.items
        assertTrue(pages[0] is FirstTabFragment && pages[1] is SecondTabFragment && pages[2] is AdjustFragment && pages[3] is ShopListFragment)
        // Each title is read from the tab's custom view, not from the tab's own text.
        val titles = (0 until 4).map { tabs.tabLayout.getTabAt(it)!!.customView!!.findViewById<TextView>(res.IdRes.tab_title).text.toString() }
        assertEquals(listOf("Poster", "Filmstrip", "Background", "Sticker"), titles)

        tabs.viewPager.currentItem = 3
        // Idled again so the page just selected has its view before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = pages[3] as ShopListFragment
        val rows = list.requireView().findViewById<RecyclerView>(res.IdRes.shopRecyclerView)
        waitFor("the sticker packs were not listed") { rows.adapter!!.itemCount == 1 }
        layOut(rows, 480, 800)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric records the started intent instead of launching the activity, so its target
        // and extras can be checked.
        val started = shadowOf(shop).nextStartedActivity
        assertEquals(StickerShowActivity::class.java.name, started.component!!.className)
        assertEquals("tab-birds", started.getStringExtra("key-group-name"))
    }
}
