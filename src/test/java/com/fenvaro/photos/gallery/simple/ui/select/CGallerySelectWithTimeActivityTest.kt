/*
 * Drives CGallerySelectWithTimeActivity under Robolectric over the fake MediaStore, passing the
 * clip slot lengths in milliseconds as "key-select-video-times". One test taps videos of 1.5, 2.5
 * and 5 s against slots of 2 and 3 s, then checks when next turns on and what result it returns.
 * Another walks the mixed picker's tabs, and a third taps a slot's time label. Cells are found by
 * display name, and each tap waits for the thumbnail and then idles the main looper so the picker
 * has handled it.
 */
package com.fenvaro.photos.gallery.simple.ui.select

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.gallery.holder.MediaViewHolder
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.idle
import testsupport.waitFor
import java.io.File

/**
 * Filling fixed-length clip slots (CGallerySelectWithTimeActivity with "key-select-video-times"):
 * each slot takes a video at least as long as the slot, and next hands the picks back with the
 * picker's result extras.
 */
@RunWith(RobolectricTestRunner::class)
class CGallerySelectWithTimeActivityTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun slotsTakeLongEnoughVideosAndNextReturnsThem() {
        val dir = media.store.camera
        // Against slots of 2,000 and 3,000 ms: short (1,500) fits neither, mid (2,500) fits only
        // the 2 s slot, and long (5,000) fits either.
        val long = media.store.addVideo(dir, "long.mp4", modified = 3_000, durationMs = 5_000)
        val mid = media.store.addVideo(dir, "mid.mp4", modified = 2_000, durationMs = 2_500)
        media.store.addVideo(dir, "short.mp4", modified = 1_000, durationMs = 1_500)

        // The long array's two entries make two slots, of 2 s and 3 s.
        val intent = Intent(app, CGallerySelectWithTimeActivity::class.java)
            .putExtra("args-media-type", 4)
            .putExtra("key-select-video-times", longArrayOf(2_000, 3_000))
        val activity = Robolectric.buildActivity(CGallerySelectWithTimeActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(ViewIds.mediaGrid)
        // Returns null until the adapter exists, lists the named item and has laid out its holder,
        // so waitFor can poll it; the cast assumes the grid's adapter is a MediaAdapter.
        fun cell(name: String): MediaViewHolder? {
            val adapter = grid.adapter ?: return null
            val position = (0 until adapter.itemCount).firstOrNull {
                ((adapter as app.gallery.adapter.MediaAdapter).getItem(it) as? MediaItem)?.displayName == name
            } ?: return null
            return grid.findViewHolderForAdapterPosition(position) as? MediaViewHolder
        }
        fun tap(name: String) {
            // A tap before imageLoaded would be lost, so each tap first waits for the thumbnail.
            waitFor("$name's thumbnail") { cell(name)?.imageLoaded == true }
            cell(name)!!.itemView.findViewById<View>(ViewIds.thumbnail).performClick()
            // Runs the main looper's pending work so next's enabled state reflects the tap before
            // it is asserted.
            idle()
        }
        // All three must be laid out, not just listed, because cell needs their view holders.
        waitFor("the three videos") { listOf("long.mp4", "mid.mp4", "short.mp4").all { cell(it) != null } }
        val next = activity.findViewById<View>(ViewIds.multiNext)

        tap("short.mp4")
        // short.mp4 fits no slot, so nothing is taken and next stays off.
        assertFalse("a 1.5 s video does not fill a 2 s slot", next.isEnabled)
        tap("mid.mp4")
        // mid.mp4 takes the 2 s slot, and the 3 s slot is still empty.
        assertFalse("one of two slots filled", next.isEnabled)
        // long.mp4, the only remaining video that lasts 3 s, fills the last slot and turns next
        // on.
        tap("long.mp4")
        assertTrue(next.isEnabled)
        assertTrue("the slots and next are on screen", next.isShown && activity.findViewById<View>(ViewIds.selectedList).isShown)
        next.performClick()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val data = shadow.resultIntent
        // The grid lists long first (newest, modified 3,000), but the result follows the slots:
        // mid for 2 s, then long for 3 s.
        assertEquals(listOf(mid, long), data.getParcelableArrayListExtra<Uri>("key-select-uris"))
        assertEquals(listOf(File(dir, "mid.mp4").absolutePath, File(dir, "long.mp4").absolutePath),
            data.getStringArrayListExtra("key-select-paths"))
        assertEquals(listOf("video/mp4", "video/mp4"), data.getStringArrayListExtra("key-select-mime-types"))
        // Handing back the result also finishes the picker.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mixedPickersTabsListWhatTheirWordsSay() {
        // The photo is newer (2,000 against 1,000), so it comes before the clip in the All tab.
        media.store.addImage(media.store.camera, "photo.jpg", modified = 2_000)
        media.store.addVideo(media.store.camera, "clip.mp4", modified = 1_000, durationMs = 5_000)
        val intent = Intent(app, CGallerySelectWithTimeActivity::class.java)
            .putExtra("args-media-type", 1)
            .putExtra("key-select-video-times", longArrayOf(2_000))
        val activity = Robolectric.buildActivity(CGallerySelectWithTimeActivity::class.java, intent).setup().get()
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(ViewIds.mediaTypeTabs)
        val grid = activity.findViewById<RecyclerView>(ViewIds.mediaGrid)
        fun listed() = (grid.adapter as? app.gallery.adapter.MediaAdapter)
            ?.let { a -> (0 until a.itemCount).mapNotNull { (a.getItem(it) as? MediaItem)?.displayName } }
        // Each tab is found by its visible text and clicked through its view, and it must list
        // exactly the names paired with that word, in that order.
        for ((word, names) in listOf("Photos" to listOf("photo.jpg"), "Videos" to listOf("clip.mp4"), "All" to listOf("photo.jpg", "clip.mp4"))) {
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == word }.view.performClick()
            waitFor("the $word tab's media") { listed() == names }
        }
    }

    @Test
    fun tappingASlotsTimeSelectsThatSlot() {
        val intent = Intent(app, CGallerySelectWithTimeActivity::class.java)
            .putExtra("args-media-type", 4)
            .putExtra("key-select-video-times", longArrayOf(2_000, 3_000))
        val activity = Robolectric.buildActivity(CGallerySelectWithTimeActivity::class.java, intent).setup().get()
        val slots = activity.findViewById<RecyclerView>(ViewIds.selectedList)
        fun slot(i: Int) = slots.findViewHolderForAdapterPosition(i)?.itemView
        // Once slot(1) is laid out, both slots exist.
        waitFor("the two slots") { slot(1) != null }
        // Tapping slot 1's time label must leave its root selected and slot 0's root unselected.
        slot(1)!!.findViewById<View>(ViewIds.title).performClick()
        idle()
        assertTrue(slot(1)!!.findViewById<View>(ViewIds.itemRoot).isSelected)
        assertFalse(slot(0)!!.findViewById<View>(ViewIds.itemRoot).isSelected)
    }
}
