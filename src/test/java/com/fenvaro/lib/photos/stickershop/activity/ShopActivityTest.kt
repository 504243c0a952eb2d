package com.fenvaro.lib.photos.stickershop.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.data.library.LibraryDatabase
import app.data.library.RepositoryProvider
import app.shop.AdjustFragment
import app.shop.FirstTabFragment
import app.shop.SecondTabFragment
import app.shop.ShopFragment
import app.shop.ShopListFragment
import model.CategoryItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.waitFor

/** The collage shop (ShopActivity with app.shop.ShopFragment): four tabs (posters, splicing, backgrounds, sticker packs); a pack opens its page. */
@RunWith(RobolectricTestRunner::class)
class ShopActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    }

    @After
    fun tearDown() {
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }


    @Test
    fun fourTabs_andAStickerPackOpensItsPage() {
        LibraryDatabase.reset()
        app.deleteDatabase("photo_library.db")
        RepositoryProvider.getInstance(app).libraryDao.saveAllCategories(listOf(
            CategoryItem().apply { id = 41; groupName = "tab-birds"; name = "birds"; title = "Birds" }))

        val intent = Intent(app, ShopActivity::class.java).putExtra("key_shop_style_type", "default")
        val shop = Robolectric.buildActivity(ShopActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = shop.supportFragmentManager.fragments.filterIsInstance<ShopFragment>().single()
        assertEquals(4, tabs.tabLayout.tabCount)
        val pages = tabs.pagerAdapter.items
        assertTrue(pages[0] is FirstTabFragment && pages[1] is SecondTabFragment && pages[2] is AdjustFragment && pages[3] is ShopListFragment)
        val titles = (0 until 4).map { tabs.tabLayout.getTabAt(it)!!.customView!!.findViewById<TextView>(res.IdRes.tab_title).text.toString() }
        assertEquals(listOf("Poster", "Filmstrip", "Background", "Sticker"), titles)

        tabs.viewPager.currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        val list = pages[3] as ShopListFragment
        val rows = list.requireView().findViewById<RecyclerView>(res.IdRes.shopRecyclerView)
        waitFor("the sticker packs were not listed") { rows.adapter!!.itemCount == 1 }
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 480, 800)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(shop).nextStartedActivity
        assertEquals(StickerShowActivity::class.java.name, started.component!!.className)
        assertEquals("tab-birds", started.getStringExtra("key-group-name"))
    }
}
