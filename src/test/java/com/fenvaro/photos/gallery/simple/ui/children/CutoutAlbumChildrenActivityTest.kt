/*
 * Drives the cutout album screen under Robolectric against the fake MediaStore that
 * FakeMediaStoreRule installs. Each test adds rows and files, opens the album on the cutout
 * folder, waits for the grid and then acts on its cells. Every ActivityController is kept in one
 * list so tearDown can destroy it, and the shared DetailDataStore items are cleared afterwards.
 * One test follows a tap into CutoutDetailActivity, built from the intent the album started; the
 * other goes through select mode, the share chooser, the delete dialog and a granted MediaStore
 * request until the row, file and cell are gone.
 */
package com.fenvaro.photos.gallery.simple.ui.children

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.gallery.holder.MediaViewHolder
import com.fenvaro.photos.gallery.simple.ui.detail.cutout.CutoutDetailActivity
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import detail.DetailDataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import testsupport.waitFor
import java.io.File

/**
 * The cutout album (CutoutAlbumChildrenActivity with "key-album-path", the photo editor's cutout
 * folder): it lists that folder's pictures; a selection is shared, or deleted after the dialog and
 * MediaStore's consent.
 */
@RunWith(RobolectricTestRunner::class)
class CutoutAlbumChildrenActivityTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The album folder sits in the app's cache dir, so addImage writes real files there, and the
     * screen receives its absolute path as "key-album-path".
     */
    private val cutouts get() = File(app.cacheDir, "Pictures/editorCutout")
    /**
     * Holds every controller a test builds, the album and any detail screen started from it, so
     * none is left running after the test.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Reversed so the activity built last, the detail screen, is paused, stopped and destroyed
        // before the album that launched it.
        controllers.reversed().forEach { it.pause().stop().destroy() }
        // DetailDataStore is reached statically and outlives the test, so the items list is set
        // back to null here and does not reach the next test.
        DetailDataStore.allItems().value = null
    }

    private fun openAlbum(): CutoutAlbumChildrenActivity {
        val intent = Intent(app, CutoutAlbumChildrenActivity::class.java)
            .putExtras(Bundle().apply { putString("key-album-path", cutouts.absolutePath) })
        // Robolectric starts no activity by itself; setup runs create, start and resume, so the
        // grid exists when this returns.
        val controller = Robolectric.buildActivity(CutoutAlbumChildrenActivity::class.java, intent)
        controllers += controller
        return controller.setup().get()
    }

    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.fragment_recycler_view)

    /**
     * The double bang fails at once when the position has no laid-out holder, which is why callers
     * first wait for childCount.
     */
    private fun cell(activity: Activity, position: Int): View =
        grid(activity).findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.gallery_thumbnail)

    /** Taps a cell once its thumbnail has loaded (the cells drop earlier taps). */
    private fun tap(activity: Activity, position: Int) {
        waitFor("the thumbnail") { (grid(activity).findViewHolderForAdapterPosition(position) as? MediaViewHolder)?.imageLoaded == true }
        cell(activity, position).performClick()
    }

    @Test
    fun aTapOpensTheViewerOnTheAlbum() {
        // Two PNGs go in the cutout folder and one JPEG in the camera folder, so an itemCount of 2
        // shows the album lists only its own folder.
        store.addImage(cutouts, "cutout_1.png", modified = 100, mime = "image/png")
        store.addImage(cutouts, "cutout_2.png", modified = 200, mime = "image/png")
        store.addImage(File(app.cacheDir, "DCIM/Camera"), "IMG_1.jpg", modified = 300)
        val activity = openAlbum()
        // childCount is checked as well as itemCount because findViewHolderForAdapterPosition only
        // finds holders that have been laid out.
        waitFor("the cutouts") { grid(activity).adapter?.itemCount == 2 && grid(activity).childCount == 2 }

        tap(activity, 1)
        // The album starts the viewer for a result; the shadow records that intent instead of
        // opening the screen.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CutoutDetailActivity::class.java.name, started.intent.component?.className)
        // The viewer is built from the very intent the album sent, so it opens on whatever extras
        // and DetailDataStore state the album prepared.
        val controller = Robolectric.buildActivity(CutoutDetailActivity::class.java, started.intent)
        controllers += controller
        val detail = controller.setup().get()
        // Both cutouts must be paged, and the pager must stand on item 1, the tapped cell, not on
        // the first item.
        waitFor("the viewer on the tapped cutout") {
            detail.findViewById<ViewPager2>(ViewIds.detailViewPager)?.adapter?.itemCount == 2 &&
                detail.findViewById<ViewPager2>(ViewIds.detailViewPager).currentItem == 1
        }
    }

    private fun select(activity: Activity, position: Int) {
        // A long press on the thumbnail enters select mode with that cell picked; the bottom bar
        // turning visible shows the mode is on.
        cell(activity, position).performLongClick()
        waitFor("select mode") { activity.findViewById<View>(R.id.selectBottomView).visibility == View.VISIBLE }
    }

    @Test
    fun sharesAndDeletesASelection() {
        store.addImage(cutouts, "cutout_1.png", modified = 100, mime = "image/png")
        val second = store.addImage(cutouts, "cutout_2.png", modified = 200, mime = "image/png")
        // Read now because the row that holds the _data path is gone after the delete, and the
        // file check at the end needs it.
        val secondPath = store.row(second)!![MediaStore.MediaColumns.DATA] as String
        val activity = openAlbum()
        waitFor("the cutouts") { grid(activity).childCount == 2 }

        // Newest first: the second cutout is the first cell.
        select(activity, 0)
        // With one item picked, share starts a chooser whose EXTRA_INTENT is an ACTION_SEND
        // carrying the picked cutout's content uri as EXTRA_STREAM.
        activity.findViewById<View>(R.id.gallery_select_share_layout).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(second, share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))

        // Delete first shows a confirmation AlertDialog; only its positive button leads on to
        // MediaStore's request.
        activity.findViewById<View>(R.id.gallery_select_delete_layout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The request is started as an intent sender, possibly after background work, so the test
        // polls until the shadow has recorded it.
        waitFor("MediaStore's delete request") { shadowOf(activity).lastIntentSenderRequest != null }
        val request = shadowOf(activity).lastIntentSenderRequest
        // Answering with RESULT_OK under the recorded request code plays the user allowing the
        // deletion.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null)

        // After consent the grid drops to one cell, the second cutout's row and file are gone, one
        // image row is left, and the bottom bar hides as select mode ends.
        waitFor("the album without the deleted cutout") { grid(activity).adapter?.itemCount == 1 }
        assertNull(store.row(second))
        assertEquals(false, File(secondPath).exists())
        assertEquals(1, store.rows("images").size)
        waitFor("select mode to end") { activity.findViewById<View>(R.id.selectBottomView).visibility == View.GONE }
    }
}
