/*
 * Runs the editor's sticker panel in a host activity that records sticker, back and closed events,
 * with categories saved through freshLibraryDao. waitFor polls until the pager has the expected
 * page count. The first test checks the pages, the initial selection, a round trip to the shop
 * through Robolectric's started-activity and result shadows, and back. The second opens the panel
 * on a named pack and checks that a later change to the packs keeps that pack selected, with the
 * pack strip in step with the pager.
 */
package app.shop

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity
import listener.StickerClickListener
import model.CategoryItem
import model.StickerItem2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.waitFor
import testsupport.freshLibraryDao

/** The editor's sticker panel: the library's packs as a strip and pages (a "custom" page first), the shop button and its result, back. */
@RunWith(RobolectricTestRunner::class)
class StickerPanelFragmentTest {
    /**
     * Records each listener call by name, so the order of back and closed can be asserted.
     */
    class Host : FragmentActivity(), StickerClickListener {
        val events = mutableListOf<String>()
        override fun onStickerClick(item: StickerItem2, position: Int) {
            events += "sticker"
        }
        override fun onBackClick() {
            events += "back"
        }
        override fun onPanelClosed(panel: androidx.fragment.app.Fragment) {
            events += "closed"
        }
    }


    @Test
    fun packsBecomePages_theShopsResultSelectsItsPack_backClosesThePanel() {
        val app = RuntimeEnvironment.getApplication()
        freshLibraryDao().saveAllCategories(listOf(
            CategoryItem().apply { id = 21; groupName = "panel-cats"; name = "cats" },
            CategoryItem().apply { id = 22; groupName = "panel-dogs"; name = "dogs" }))

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val panel = StickerPanelFragment.newInstance(null, false, false)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        // Three pages: the custom page plus the two saved packs.
        waitFor("the packs did not reach the panel") { panel.pagerAdapter.count == 3 }
        assertEquals(listOf("custom", "panel-cats", "panel-dogs"), panel.groups.map { it.groupName })
        // With no initial group, the panel opens on page 1, the first pack, rather than the custom
        // page 0. The strip's selection matches the pager.
        assertEquals(1, panel.viewPager.currentItem)
        assertEquals(1, panel.stickerAdapter.selectedPosition)

        panel.shopButton.performClick()
        // Robolectric records the intent the shop button started instead of launching the shop, so
        // the test can inspect it and answer it.
        val shopIntent = shadowOf(host).nextStartedActivityForResult
        assertEquals(StickerShopActivity::class.java.name, shopIntent.intent.component!!.className)
        // The default of -1 makes a missing extra fail the assertion.
        assertEquals(1, shopIntent.intent.getIntExtra("key-background-type", -1))
        // An OK result naming panel-dogs should move the panel to that pack's index: 2 in [custom,
        // panel-cats, panel-dogs]. The idle lets any posted selection change run first.
        shadowOf(host).receiveResult(shopIntent.intent, Activity.RESULT_OK, Intent().putExtra("key-group-name", "panel-dogs"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, panel.viewPager.currentItem)
        assertEquals(2, panel.stickerAdapter.selectedPosition)

        panel.backButton.performClick()
        // Back reports back and then closed, in that order.
        assertEquals(listOf("back", "closed"), host.events)
    }

    @Test
    fun aPanelOpenedOnAPackKeepsItWhenThePacksComeAgain() {
        val dao = freshLibraryDao()
        dao.saveAllCategories(listOf(
            CategoryItem().apply { id = 21; groupName = "panel-cats"; name = "cats" },
            CategoryItem().apply { id = 22; groupName = "panel-dogs"; name = "dogs" }))
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // Opened on panel-dogs, the panel should start at its index 2.
        val panel = StickerPanelFragment.newInstance("panel-dogs", false, false)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        waitFor("the packs did not reach the panel") { panel.pagerAdapter.count == 3 }
        assertEquals(2, panel.viewPager.currentItem)

        // Saving one more category gives four pages, so the earlier two stay. The check below goes
        // by group name, so it holds wherever the new page lands.
        dao.saveAllCategories(listOf(CategoryItem().apply { id = 23; groupName = "panel-birds"; name = "birds" }))
        waitFor("the new pack did not reach the panel") { panel.pagerAdapter.count == 4 }
        assertEquals("panel-dogs", panel.groups[panel.viewPager.currentItem].groupName)
        // The strip's selection must follow the pager's page after the reload.
        assertEquals(panel.viewPager.currentItem, panel.stickerAdapter.selectedPosition)
    }
}
