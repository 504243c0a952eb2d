/*
 * Starts TemplateListActivity with TemplateTestData installed and checks the gallery it builds:
 * five tabs, a pager that opens on the hot tab, the hot page's card titles in server order, and
 * the intent that a card click starts. The second test seeds the like table before the activity
 * starts and checks that the favourites page lists the liked templates by their stored value,
 * newest first. Pages and cards arrive asynchronously, so both helpers are used inside waitFor
 * polling. page waits until TemplateListFragment2 has a fragment with a view at that index, and
 * titles reads the label of each laid-out child.
 */
package com.fenvaro.template.editor.ui.list

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.PanelBinding
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.TemplateTestData
import com.fenvaro.template.editor.dao.DatabaseFactory
import com.fenvaro.template.editor.data.LikeData
import com.fenvaro.template.editor.ui.detail.TemplateDetailActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import testsupport.waitFor

/** The template gallery: tabs from template_release.json, cards per tab, a card opens the detail feed. */
@RunWith(RobolectricTestRunner::class)
class TemplateListActivityTest {

    /**
     * Reads only the attached children, so it lists what is laid out, not the whole adapter.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).map {
        PanelBinding.bind(list.getChildAt(it)).labelFour.text.toString()
    }

    private fun page(activity: TemplateListActivity, index: Int): RecyclerView {
        // The pager's fragments are reached through the host fragment in fragment_container, and
        // its tabFragments index matches the tab index.
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as TemplateListFragment2
        waitFor("page $index") { host.tabFragments.size > index && host.tabFragments[index].view != null }
        return host.tabFragments[index].requireView().findViewById(R.id.recyclerView)
    }

    @Test
    fun showsTabsAndCardsAndACardOpensTheDetailFeed() {
        val app = RuntimeEnvironment.getApplication() as Application
        TemplateTestData.install(app)
        val activity = Robolectric.buildActivity(TemplateListActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)

        // The tabs appear once the groups have loaded, so the count is polled.
        waitFor("the groups' tabs") { tabs.tabCount == 5 }
        assertEquals(listOf("Favorites", "Hot", "Latest", "Travel", "Party"),
            (0 until 5).map { tabs.getTabAt(it)!!.text.toString() })
        // It opens on the hot tab: the server's hot order.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        val hot = page(activity, 1)
        waitFor("hot cards") { titles(hot) == listOf("City Night", "Beach Days") }

        // Clicks the second hot card, Beach Days.
        hot.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TemplateDetailActivity::class.java.name, intent.component!!.className)
        // The detail feed receives the card's position in the hot list together with is_hot true.
        assertEquals(1, intent.getIntExtra("position", -1))
        assertTrue(intent.getBooleanExtra("is_hot", false))
    }

    @Test
    fun favouritesTabListsTheLikedTemplatesFromTheDatabase() {
        val app = RuntimeEnvironment.getApplication() as Application
        TemplateTestData.install(app)
        val dao = DatabaseFactory.getInstance(app).database.likeDao()
        // Room rejects queries on the main thread, so the writes run on a single-thread executor
        // and get() waits for them. Likes 11 to 13 are cleared first, then 13 is stored with 2000
        // and 11 with 1000.
        Executors.newSingleThreadExecutor().submit { (11L..13L).forEach(dao::removeFromId); dao.addLike(LikeData(13L, 2000L)); dao.addLike(LikeData(11L, 1000L)) }.get()

        val activity = Robolectric.buildActivity(TemplateListActivity::class.java).setup().get()
        // Waits for the pager's five pages, then jumps to favourites without animation.
        activity.findViewById<ViewPager2>(R.id.viewPager).let { pager -> waitFor("tabs") { pager.adapter?.itemCount == 5 }; pager.setCurrentItem(0, false) }
        val favourites = page(activity, 0)

        // Newest like first.
        waitFor("favourite cards") { titles(favourites) == listOf("Birthday", "Beach Days") }
    }
}
