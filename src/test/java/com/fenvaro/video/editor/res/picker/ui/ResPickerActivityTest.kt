/*
 * Opens ResPickerActivity under Robolectric with requests built the way the app's screens build
 * them, lets the fake media store fill its tabs, then picks cells by clicking their overlay and
 * reads back the badge count and the result intent. The shared awaitGrid helper finds a tab
 * fragment by mediaType anywhere in the fragment tree and waits until its RecyclerView has both
 * adapter items and laid-out children; the other picker tests reuse it. The cases cover the order
 * of returned videos, the nine-item limit, a request with no limit, and the pending selection
 * after the activity is recreated.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import com.fenvaro.video.editor.res.picker.PickerContract
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.fenvaro.video.materials.data.MaterialModel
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
 * The resource picker as the home screen's video button opens it (MediaPickerContract over
 * PickerParameters): the device's videos show in the videos tab; picking two and pressing next
 * returns them, in pick order, as the contract reads them.
 */
@RunWith(RobolectricTestRunner::class)
class ResPickerActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store

    @Test
    fun pickingTwoVideosAndPressingNext_returnsThemInPickOrder() {
        val dir = store.camera
        store.addVideo(dir, "older.mp4", 1_000, durationMs = 5_000)
        store.addVideo(dir, "newer.mp4", 2_000, durationMs = 6_000)
        store.addImage(dir, "photo.jpg", 3_000)
        store.addVideo(dir, "blink.mp4", 4_000, durationMs = 500) // under a second: not offered

        val contract = MediaPickerContract()
        val intent = contract.createIntent(app, PickerParameters(videoeditor.videomaker.video.master.R.id.videoEditButton))
        val controller = Robolectric.buildActivity(ResPickerActivity::class.java, intent).setup()
        val activity = controller.get()

        // Only older and newer qualify for the videos tab (mediaType 4): the photo is not a video
        // and blink is under a second.
        val grid = awaitGrid(activity, mediaType = 4, count = 2)
        // Only the first two entries are taken; single() below fails if either name is missing or
        // appears twice.
        val videos = (0 until 2).map { (grid.adapter as gallery.adapters.BaseMediaAdapter).currentList[it] }
        val newer = videos.single { it.displayName == "newer.mp4" }
        val older = videos.single { it.displayName == "older.mp4" }
        // Newer is picked first, so the assertions check pick order rather than grid order.
        pick(grid, videos.indexOf(newer))
        pick(grid, videos.indexOf(older))
        assertEquals("2", activity.findViewById<android.widget.TextView>(R.id.badgeText).text.toString())

        // actionText acts as the next button; the result is not set at once, so the loop polls up
        // to 200 rounds of about 30 ms each until the activity is finishing.
        activity.findViewById<View>(R.id.actionText).performClick()
        repeat(200) {
            if (activity.isFinishing) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        // The result carries ResItemWrapper parcelables under key_selected_res_items, each
        // wrapping a MediaItem whose path identifies the file.
        val picked = IntentCompat.getParcelableArrayListExtra(result, "key_selected_res_items", ResItemWrapper::class.java)!!
        assertEquals(listOf(newer.path, older.path), picked.map { (it.item as MediaItem).path })
        // parseResult reads the same intent the way the contract's callers get it; its second
        // value must give the same paths, in the same order, through getPath.
        assertEquals(listOf(newer.path, older.path), contract.parseResult(Activity.RESULT_OK, result).second.map { it.getPath(app) })
    }

    @Test
    fun theCollagePicker_refusesATenthPicture() {
        (1..10).forEach { store.addImage(store.camera, "p$it.jpg", it * 1_000L) }
        // As the home screen's Collage button asks.
        val request = PickerParameters(videoeditor.videomaker.video.master.R.id.collageButton, maxCount = 9, showCamera = false, mediaType = "image")
        val activity = Robolectric.buildActivity(ResPickerActivity::class.java, MediaPickerContract().createIntent(app, request)).setup().get()

        val grid = awaitGrid(activity, mediaType = 2, count = 10)
        (0 until 10).forEach { pick(grid, it) }
        assertEquals("9", activity.findViewById<android.widget.TextView>(R.id.badgeText).text.toString())
    }

    @Test
    fun aRequestWithoutALimit_takesEveryPick() {
        (1..3).forEach { store.addVideo(store.camera, "v$it.mp4", it * 1_000L, durationMs = 5_000) }
        // As the full template editor asks for a type-2 template: min = max = -1.
        val request = PickerParameters(2, false, -1, -1, false, "all", true, null, 1080, null, 640, null)
        val activity = Robolectric.buildActivity(ResPickerActivity::class.java, MediaPickerContract().createIntent(app, request)).setup().get()

        val grid = awaitGrid(activity, mediaType = 4, count = 3)
        (0 until 3).forEach { pick(grid, it) }
        assertEquals("3", activity.findViewById<android.widget.TextView>(R.id.badgeText).text.toString())
    }

    @Test
    fun afterRotation_pickingAVideoStillDropsThePickedMaterials() {
        store.addVideo(store.camera, "v.mp4", 1_000, durationMs = 5_000)
        // This test opens the picker through PickerContract with default parameters instead of
        // MediaPickerContract.
        val intent = PickerContract().createIntent(app, PickerContract.PickerParameters())
        val controller = Robolectric.buildActivity(ResPickerActivity::class.java, intent).setup()
        awaitGrid(controller.get(), mediaType = 4, count = 1)
        controller.get().findViewById<View>(R.id.detailSubtitle).performClick() // the materials page opens
        // A second of looper time lets the page change finish before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.get().findViewById<View>(R.id.descText).performClick() // back to the videos
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.recreate() // as a rotation does
        val activity = controller.get()
        val grid = awaitGrid(activity, mediaType = 4, count = 1)
        // The selector is read from the recreated activity's view model, so the check is on the
        // selection that this activity now uses.
        val selection = activity.pickerViewModel.selector.pendingItems
        selection.add(MaterialModel()) // as a material page picks one
        // Picking a video must drop the material added above; the assertion counts the
        // MaterialModel entries still pending.
        pick(grid, 0)
        assertEquals(0, selection.count { it is MaterialModel })
    }

    /**
     * Clicks the overlay, which picks the cell in these tests, then runs the posted work so the
     * badge is updated before the caller reads it.
     */
    private fun pick(grid: RecyclerView, position: Int) {
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.overlayImage).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /** Runs the main looper (and lets the media queries work) until the tab's grid shows count cells. */
        fun awaitGrid(activity: FragmentActivity, mediaType: Int, count: Int): RecyclerView {
            var grid: RecyclerView? = null
            // Each of up to 300 rounds runs 20 ms of looper time and searches the fragment tree
            // again, since tab fragments can be added or replaced while loading or after
            // recreation; it sleeps 20 ms between rounds.
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                grid = tabs(activity.supportFragmentManager.fragments).firstOrNull { it.mediaType == mediaType }
                    ?.view?.findViewById(R.id.recyclerView)
                val g = grid
                // childCount is checked as well because findViewHolderForAdapterPosition only
                // finds holders bound to views, and callers click by position.
                if (g != null && (g.adapter?.itemCount ?: 0) >= count && g.childCount >= count) return g
                Thread.sleep(20)
            }
            // The message shows the last adapter count seen, or null when no tab with that
            // mediaType was found.
            throw AssertionError("grid shows ${grid?.adapter?.itemCount} items, expected $count")
        }

        /**
         * Walks the whole fragment tree depth first, since tabs sit inside child fragment
         * managers; each parent comes before its children in the result.
         */
        private fun tabs(fragments: List<Fragment>): List<MediaTabFragment> =
            fragments.flatMap { f -> (if (f is MediaTabFragment) listOf(f) else emptyList()) + tabs(f.childFragmentManager.fragments) }
    }
}
