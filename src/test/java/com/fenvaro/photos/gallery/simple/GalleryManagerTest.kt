/*
 * Tests the media picker in CGallerySelectActivity against media seeded under a Pictures/Trip
 * folder in the app cache. One test starts the picker through
 * GalleryManager.startSelectFromFragment, reads the intent recorded on the host activity and
 * replays it into pick. It then decodes the result with GalleryManager's getters. The other two
 * tests send ACTION_PICK intents directly: one checks the single returned video URI, and one
 * checks that the stored dark-theme flag survives a full picker lifecycle.
 */
package com.fenvaro.photos.gallery.simple

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.DeviceConfig
import java.io.File

/**
 * Another feature picks media: GalleryManager starts CGallerySelectActivity with its arguments,
 * and the picked items come back through GalleryManager's result getters.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryManagerTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private lateinit var dir: File

    @Before
    fun setUp() {
        // Assertions build expected paths from this same folder, for example File(dir,
        // "2.jpg").absolutePath.
        dir = File(RuntimeEnvironment.getApplication().cacheDir, "Pictures/Trip")
    }

    /** Runs the picker for an intent, taps the grid cells at the given positions, then "next". */
    private fun pick(intent: Intent, cells: IntArray, cellCount: Int): Pair<Int, Intent?> {
        val controller = Robolectric.buildActivity(CGallerySelectActivity::class.java, intent).setup()
        val activity = controller.get()
        val grid = activity.findViewById<RecyclerView>(ViewIds.mediaGrid)
        // Polls for up to 20 s. Each pass idles the main looper and stops once the grid has laid
        // out cellCount children, sleeping 20 ms between passes. If time runs out, the count
        // assertion below reports the shortfall.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (grid.childCount >= cellCount) break
            Thread.sleep(20)
        }
        // Checks the adapter's full item count, so extra items in the grid fail the test as well
        // as missing ones.
        assertEquals(cellCount, grid.adapter!!.itemCount)
        // Cells are clicked in the given order, with the looper idled after each click so it is
        // handled before the next one.
        cells.forEach { grid.getChildAt(it).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        // Next is pressed only when it is enabled. Otherwise the result is whatever the activity
        // set on its own.
        activity.findViewById<View>(ViewIds.multiNext).takeIf { it.isEnabled }?.performClick()
        // The result code and intent are read before teardown, and each picker run is then
        // destroyed.
        val result = shadowOf(activity).resultCode to shadowOf(activity).resultIntent
        controller.pause().stop().destroy()
        return result
    }

    @Test
    fun editorPicksPhotosThroughGalleryManager() {
        val photo1 = store.addImage(dir, "1.jpg", modified = 300)
        val photo2 = store.addImage(dir, "2.jpg", modified = 200)
        // The cellCount of 2 used below means this video does not appear in the grid for this
        // call.
        store.addVideo(dir, "v.mp4", modified = 100, durationMs = 3_000)

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment synchronously, so it has its host before the picker is
        // started from it.
        host.supportFragmentManager.beginTransaction().add(fragment, "editor").commitNow()
        // The template editor's call: photos and videos, 1 to 3 items, no camera, no GIFs.
        assertTrue(GalleryManager.startSelectFromFragment(fragment, 7, 2, 1, 3, true, showCamera = false, showGif = false, showAlbum = true, finishOnSelected = true))
        // The fragment's start-for-result is recorded on the host activity's shadow, which is why
        // the intent is read from host.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(CGallerySelectActivity::class.java.name, started.intent.component!!.className)
        // The maximum of 3 passed to startSelectFromFragment arrives as this extra, and showGif =
        // false arrives as args-filter-out-gif = true.
        assertEquals(3, started.intent.getIntExtra("args-max-select-count", 0))
        assertTrue(started.intent.getBooleanExtra("args-filter-out-gif", false))

        // The grid is newest first, with 1.jpg (300) at 0 and 2.jpg (200) at 1. Clicking 1 then 0
        // selects photo2 then photo1, which is the order the result lists expect.
        val (code, data) = pick(started.intent, intArrayOf(1, 0), cellCount = 2)
        assertEquals(Activity.RESULT_OK, code)
        assertEquals(listOf<Uri?>(photo2, photo1), GalleryManager.getSelectedUris(data!!))
        assertEquals(listOf("image/jpeg", "image/jpeg"), GalleryManager.getSelectedMimeTypes(data))
        // Index 0 is the first cell clicked, 2.jpg.
        assertEquals(File(dir, "2.jpg").absolutePath, GalleryManager.getSelectedPaths(data)[0])
    }

    @Test
    fun actionPickOfVideosReturnsOneVideo() {
        store.addImage(dir, "p.jpg", modified = 500)
        val video = store.addVideo(dir, "clip.mp4", modified = 400, durationMs = 2_500)
        val intent = Intent(Intent.ACTION_PICK).setClassName(RuntimeEnvironment.getApplication(), CGallerySelectActivity::class.java.name)
            .setType("video/*")

        val (code, data) = pick(intent, intArrayOf(0), cellCount = 1)
        assertEquals(Activity.RESULT_OK, code)
        // With ACTION_PICK, the chosen item comes back as the result intent's data URI.
        assertEquals(video, data!!.data)
    }

    @Test
    fun actionPickWithOtherExtrasKeepsTheUsersDarkTheme() {
        val app = RuntimeEnvironment.getApplication()
        // The flag is set before launch so the assertion can detect whether the picker overwrote
        // it.
        DeviceConfig.getInstance(app).isDarkTheme = true
        // Another app asks for several photos; its extras carry no theme.
        val intent = Intent(Intent.ACTION_PICK).setClassName(app, CGallerySelectActivity::class.java.name)
            .setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        // The picker is taken through its whole lifecycle, so a theme write in any stage would
        // show up in the check.
        Robolectric.buildActivity(CGallerySelectActivity::class.java, intent).setup().pause().stop().destroy()
        assertTrue(DeviceConfig.getInstance(app).isDarkTheme)
    }
}
