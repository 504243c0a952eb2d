/*
 * Opens StickerShopActivity with two sticker categories. ShopListFragment in the container must
 * list them in order with their titles and hide its empty text. Tapping the second row must
 * replace the list with a StickerDetailFragment for that group, on the back stack as shop2detail.
 * onSelectionCancelled must then bring the list back.
 */
package com.fenvaro.lib.photos.stickershop.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.shop.ShopListFragment
import com.fenvaro.lib.photos.stickershop.R
import fragments.StickerDetailFragment
import model.CategoryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.ShopPrefs
import testsupport.waitFor
import testsupport.freshLibraryDao
import testsupport.layOut

/** The sticker shop (StickerShopActivity): the library's sticker packs listed by ShopListFragment; a tap opens the pack's page. */
@RunWith(RobolectricTestRunner::class)
class StickerShopActivityTest {


    @Test
    fun packsAreListed_aTapOpensThePacksPage_backReturnsToTheList() {
        val app = RuntimeEnvironment.getApplication()
        freshLibraryDao().saveAllCategories(listOf(
            CategoryItem().apply { id = 11; groupName = "shop-cats"; name = "cats"; title = "Cats"; thumbPath = "sticker/cats/cover.png" },
            CategoryItem().apply { id = 12; groupName = "shop-dogs"; name = "dogs"; title = "Dogs"; thumbPath = "sticker/dogs/cover.png" }))

        val intent = Intent(app, StickerShopActivity::class.java).putExtra(ShopPrefs.KEY_STYLE_TYPE, "white")
        val shop = Robolectric.buildActivity(StickerShopActivity::class.java, intent).setup().get()
        val list = shop.supportFragmentManager.findFragmentById(R.id.sticker_shop_container) as ShopListFragment
        val rows = list.requireView().findViewById<RecyclerView>(res.IdRes.shopRecyclerView)
        // Awaited until both categories are listed, then laid out so their row holders exist.
        waitFor("the packs were not listed") { rows.adapter!!.itemCount == 2 }
        layOut(rows, 480, 800)
        // The shown titles come from each category's title, not its name.
        val titles = (0..1).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(res.IdRes.title).text.toString() }
        assertEquals(listOf("Cats", "Dogs"), titles)
        assertEquals(View.GONE, list.requireView().findViewById<View>(res.IdRes.shopEmptyText).visibility)

        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Fragment transactions commit on the main looper, so it is idled before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val page = shop.supportFragmentManager.findFragmentById(R.id.sticker_shop_container) as StickerDetailFragment
        assertEquals("shop-dogs", page.requireArguments().getString(ShopPrefs.KEY_GROUP_NAME))
        // The first back-stack entry must carry the name shop2detail.
        assertEquals("shop2detail", shop.supportFragmentManager.getBackStackEntryAt(0).name)

        // Expected to leave the detail page, which the container check after idling confirms.
        shop.onSelectionCancelled()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shop.supportFragmentManager.findFragmentById(R.id.sticker_shop_container) is ShopListFragment)
    }
}
