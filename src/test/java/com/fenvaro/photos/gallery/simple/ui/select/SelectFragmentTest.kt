/*
 * Hosts SelectFragment in a bare AppCompatActivity that carries the app's theme, over rows in the
 * fake MediaStore. The fragment's arguments set the media type, the minimum and maximum picks, 4K
 * videos and finishing the activity. awaitGrid polls both the main looper and real time, since the
 * grid's data arrives from background work. One test picks two photos and reads the uris, paths,
 * MIME types and clip data that next returns; the other checks that a one-item picker returns on
 * the first tap and leaves out videos of a second or less.
 */
package com.fenvaro.photos.gallery.simple.ui.select

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.ui.select.fragment.SelectFragment
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * The media picker (SelectFragment, as CGallerySelectActivity hosts it) over MediaStore rows:
 * picking items and pressing next returns their uris, paths and MIME types.
 */
@RunWith(RobolectricTestRunner::class)
class SelectFragmentTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private lateinit var dir: File
    /**
     * Nullable so tearDown does nothing when a test never opened the picker.
     */
    private var controller: ActivityController<AppCompatActivity>? = null

    @Before
    fun setUp() {
        dir = File(RuntimeEnvironment.getApplication().cacheDir, "DCIM/Camera")
    }

    @After
    fun tearDown() {
        // Runs the lifecycle to destroy so the activity and its fragment do not outlive the test.
        controller?.pause()?.stop()?.destroy()
    }

    private fun openPicker(args: Bundle): AppCompatActivity {
        val c = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller = c
        // The theme is put on the activity before setup creates it, so the fragment's layout is
        // inflated against that theme.
        c.get().setTheme(R.style.GalleryTheme_Light)
        c.setup()
        val activity = c.get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SelectFragment.newInstance(args)).commitNow()
        return activity
    }

    /** Lets the repository's IO work and the main looper run until the grid shows count cells. */
    private fun awaitGrid(activity: Activity, count: Int): RecyclerView {
        val grid = activity.findViewById<RecyclerView>(ViewIds.mediaGrid)
        // Up to 200 rounds of idling plus a 20 ms real sleep, about four seconds, before failing;
        // the sleep gives background threads time that idling the main looper alone does not.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // Both the adapter count and laid-out children are needed, since the tests click grid
            // children directly.
            if ((grid.adapter?.itemCount ?: 0) >= count && grid.childCount >= count) return grid
            Thread.sleep(20)
        }
        throw AssertionError("grid shows ${grid.adapter?.itemCount} items, expected $count")
    }

    /**
     * Every call allows 4K videos and finishing the activity; only the type and the pick range
     * differ between tests.
     */
    private fun args(mediaType: Int, min: Int, max: Int) = Bundle().apply {
        putInt("args-media-type", mediaType)
        putInt("args-min-select-count", min)
        putInt("args-max-select-count", max)
        putBoolean("args-contain-video-4K", true)
        putBoolean("args-finish-activity", true)
    }

    @Test
    fun pickTwoItemsAndReturnThem() {
        val older = store.addImage(dir, "a.jpg", modified = 1_000)
        val newer = store.addImage(dir, "b.png", modified = 2_000, mime = "image/png")
        // The video falls between the photos in time but must not show with media type 2, so the
        // grid has only two cells.
        store.addVideo(dir, "c.mp4", modified = 1_500, durationMs = 5_000)

        val activity = openPicker(args(mediaType = 2, min = 2, max = 9))
        val grid = awaitGrid(activity, 2)
        assertEquals("photos only", 2, grid.adapter!!.itemCount)

        val next = activity.findViewById<View>(ViewIds.multiNext)
        // The grid lists newest first, so child 0 is b.png and child 1 is a.jpg.
        grid.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The minimum is 2, so one pick leaves next disabled.
        assertFalse("one pick is below the minimum of 2", next.isEnabled)
        grid.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(next.isEnabled)
        next.performClick()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val data = shadow.resultIntent
        // The results follow the pick order, b.png then a.jpg, which here is also the grid order.
        assertEquals(listOf(newer, older), data.getParcelableArrayListExtra<Uri>("key-select-uris"))
        assertEquals(listOf(File(dir, "b.png").absolutePath, File(dir, "a.jpg").absolutePath), data.getStringArrayListExtra("key-select-paths"))
        assertEquals(listOf("image/png", "image/jpeg"), data.getStringArrayListExtra("key-select-mime-types"))
        // The same two items are also set on the result as ClipData.
        assertEquals(2, data.clipData!!.itemCount)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun singlePickReturnsAtOnceAndSkipsShortVideos() {
        // short.mp4 is newer but lasts 800 ms, so it is dropped and long.mp4 is the only cell.
        store.addVideo(dir, "short.mp4", modified = 3_000, durationMs = 800)
        val video = store.addVideo(dir, "long.mp4", modified = 2_000, durationMs = 4_000)

        val activity = openPicker(args(mediaType = 4, min = 1, max = 1))
        val grid = awaitGrid(activity, 1)
        assertEquals("videos of one second or less are left out", 1, grid.adapter!!.itemCount)

        // With a maximum of one, the tap alone sets the result; there is no next button and no
        // looper idle between the click and the checks.
        grid.getChildAt(0).performClick()
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // A single pick also puts its uri in the result intent's data.
        assertEquals(video, shadow.resultIntent.data)
        assertEquals(listOf("video/mp4"), shadow.resultIntent.getStringArrayListExtra("key-select-mime-types"))
    }
}
