/*
 * Opens the picker's preview as the picker's grid would. It fills DetailDataStore with two items,
 * the shown position and an empty pick list, then starts SelectDetailActivity with the item and a
 * limit of nine. A Picks instance on EventBus's default bus records every SelectedChangedEvent the
 * screen posts, and tearDown unregisters it and clears the shared pick list. Two taps on the check
 * button must pick and then unpick the shown item, each time updating the count in the title and
 * posting one event.
 */
package com.fenvaro.photos.gallery.simple.ui.detail

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.testing.ViewerRule
import detail.DetailDataStore
import event.SelectedChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The picker's preview (SelectDetailActivity over MediaDetailFragment), opened as the picker's grid
 * opens it: its check button picks and unpicks the shown item, tells the picker (a
 * SelectedChangedEvent: 0 added, 1 removed) and counts the picked items in the title.
 */
@RunWith(RobolectricTestRunner::class)
class SelectDetailActivityTest {
    /**
     * Appends events in posting order, so events[0] is the pick and events[1] the unpick.
     */
    class Picks {
        val events = mutableListOf<SelectedChangedEvent>()

        @Subscribe
        fun onSelectedChanged(event: SelectedChangedEvent) {
            events += event
        }
    }

    @get:Rule val viewer = ViewerRule()
    private val store get() = viewer.store
    private val app get() = RuntimeEnvironment.getApplication()
    private val picks = Picks()

    @Before
    fun setUp() {
        // The default bus is process-wide. Registering before the screen opens catches every
        // event, and the matching unregister in tearDown keeps this instance from receiving events
        // in later tests.
        EventBus.getDefault().register(picks)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(picks)
        DetailDataStore.selectedList().value = null
    }

    /**
     * Advances the main looper's clock by 20 ms, running the tasks that fall due in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    @Test
    fun checkButtonPicksAndUnpicksTheShownItem() {
        val dir = store.camera
        val list: List<MediaItem> = listOf(
            store.addImage(dir, "IMG_2.jpg", modified = 200),
            store.addImage(dir, "IMG_1.jpg", modified = 100),
        ).map { store.item(it) }
        // What the picker's grid does before it opens the preview (SelectMediaFragment.openDetail).
        DetailDataStore.allItems().value = list
        // Position 1 matches the item passed as "args-items", list[1], so the pager opens on its
        // second page.
        DetailDataStore.position().value = 1
        // Nothing is picked at the start, so the first tap must add and the title can only reach
        // "1 selected" through that tap.
        DetailDataStore.selectedList().value = emptyList()
        val extras = Bundle().apply {
            putParcelable("args-items", list[1])
            putString("args-from-fragment", "SelectMediaFragment")
            putInt("args-max-select-count", 9)
        }
        val activity = viewer.open(SelectDetailActivity::class.java, Intent(app, SelectDetailActivity::class.java).putExtras(extras))
        // Twenty idles let up to 400 ms of main-looper time pass so the pager and its fragment
        // settle before anything is checked.
        repeat(20) { idle() }

        val pager = activity.findViewById<ViewPager2>(ViewIds.detailViewPager)
        val check = activity.findViewById<View>(ViewIds.detailCheck)
        val title = activity.findViewById<TextView>(ViewIds.detailTitle)
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
        assertFalse(check.isSelected)

        // The first tap picks the shown item, and the event's item id ties the post to list[1]
        // rather than to any other page.
        check.performClick()
        idle()
        assertTrue(check.isSelected)
        assertEquals("1 selected", title.text.toString())
        assertEquals(1, picks.events.size)
        assertEquals(0, picks.events[0].type)
        assertEquals(list[1].id, picks.events[0].item.id)

        // The second tap unpicks: the count falls back to 0, and a second event of type 1 follows
        // the first.
        check.performClick()
        idle()
        assertFalse(check.isSelected)
        assertEquals("0 selected", title.text.toString())
        assertEquals(1, picks.events[1].type)
    }
}
