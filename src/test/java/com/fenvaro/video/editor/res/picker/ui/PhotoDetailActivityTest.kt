/*
 * Drives the picker and its photo preview under Robolectric against the fake media store the rule
 * provides. Two photos are added, the picker is opened through MediaPickerContract, a thumbnail
 * tap is read back as the intent the picker started, and that intent is used to build
 * PhotoDetailActivity by hand. The checks then cover both screens, with the picker's badge showing
 * that a pick made in the preview reached the picker. Each wait both idles the main looper and
 * sleeps the test thread, so looper work and work on other threads can both progress.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import com.fenvaro.video.editor.res.picker.PickerParameters
import gallery.adapters.BaseMediaAdapter
import media.picker.MediaPickerContract
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The picker's preview (PhotoDetailActivity): tapping a photo's thumbnail opens it in the detail
 * pager; picking it there picks it in the picker that opened it.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoDetailActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh rule; the getter below
     * reads media.store on every access rather than keeping one reference.
     */
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store

    @Test
    fun previewingAPhoto_andPickingItThere_picksItInThePicker() {
        val dir = store.camera
        store.addImage(dir, "first.jpg", 1_000)
        store.addImage(dir, "second.jpg", 2_000)
        val intent = MediaPickerContract().createIntent(app, PickerParameters(videoeditor.videomaker.video.master.R.id.videoEditButton))
        val picker = Robolectric.buildActivity(ResPickerActivity::class.java, intent).setup().get()

        // Waits on the tab whose mediaType is 2, which in these tests holds the photos; waiting
        // for two cells makes sure both view holders exist before one is clicked.
        val grid = ResPickerActivityTest.awaitGrid(picker, mediaType = 2, count = 2)
        val photos = (grid.adapter as BaseMediaAdapter).currentList
        // The index is looked up rather than assumed because the adapter decides the grid order;
        // the same index is later expected as the pager's current item, so the pager must follow
        // the grid's order.
        val second = photos.indexOfFirst { it.displayName == "second.jpg" }
        // The thumbnail opens the preview, while the overlay used in ResPickerActivityTest picks;
        // the !! fails the test if that position has no bound view holder.
        grid.findViewHolderForAdapterPosition(second)!!.itemView.findViewById<View>(R.id.thumbImage).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Robolectric records started activities instead of launching them, so the detail screen
        // is built from this recorded intent.
        val detailIntent = shadowOf(picker).nextStartedActivity
        assertEquals(PhotoDetailActivity::class.java.name, detailIntent.component?.className)
        val detail = Robolectric.buildActivity(PhotoDetailActivity::class.java, detailIntent).setup().get()
        val pager = detail.findViewById<ViewPager2>(R.id.viewPager)
        // Polls up to 200 rounds, each 20 ms of looper time plus 20 ms of sleep, until the pager
        // adapter holds both photos; return@repeat only ends one round, so once the count is
        // reached the remaining rounds just test the condition again.
        repeat(200) {
            if ((pager.adapter?.itemCount ?: 0) >= 2) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // A final idle runs whatever the last round queued, such as the pager settling on its
        // starting page.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(second, pager.currentItem)

        // Clicking the pager's image view picks the shown photo, and the badge check shows the
        // pick landed in the picker that opened this screen.
        detail.findViewById<View>(R.id.pagerImageView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1 selected", detail.findViewById<TextView>(R.id.pagerTextView).text.toString())
        assertEquals("1", picker.findViewById<TextView>(R.id.badgeText).text.toString())
    }

    @Test
    fun recreatingThePreview_staysOnThePageTheUserMovedTo() {
        store.addImage(store.camera, "first.jpg", 1_000)
        store.addImage(store.camera, "second.jpg", 2_000)
        val intent = MediaPickerContract().createIntent(app, PickerParameters(videoeditor.videomaker.video.master.R.id.videoEditButton))
        val picker = Robolectric.buildActivity(ResPickerActivity::class.java, intent).setup().get()
        val grid = ResPickerActivityTest.awaitGrid(picker, mediaType = 2, count = 2)
        val photos = (grid.adapter as BaseMediaAdapter).currentList
        val second = photos.indexOfFirst { it.displayName == "second.jpg" }
        grid.findViewHolderForAdapterPosition(second)!!.itemView.findViewById<View>(R.id.thumbImage).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The controller is kept so this same activity can be recreated below.
        val controller = Robolectric.buildActivity(PhotoDetailActivity::class.java, shadowOf(picker).nextStartedActivity).setup()
        // second is 0 or 1, so 1 - second is the other photo's page: for second = 1 the pager
        // moves to page 0. The jump is not smooth-scrolled, so the page is set before the looper
        // runs.
        awaitPages(controller.get(), 2).setCurrentItem(1 - second, false)
        shadowOf(Looper.getMainLooper()).idle()

        // recreate goes through saving and restoring instance state, so the check holds only if
        // the moved-to page survives that round trip instead of the starting intent's page coming
        // back.
        controller.recreate()
        assertEquals(1 - second, awaitPages(controller.get(), 2).currentItem)
    }

    /**
     * Same polling as the first test's loop, handing the pager back to the caller; a pager that
     * never reached count is still returned, leaving the failure to the caller's assertion.
     */
    private fun awaitPages(detail: PhotoDetailActivity, count: Int): ViewPager2 {
        val pager = detail.findViewById<ViewPager2>(R.id.viewPager)
        repeat(200) {
            if ((pager.adapter?.itemCount ?: 0) >= count) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return pager
    }
}
