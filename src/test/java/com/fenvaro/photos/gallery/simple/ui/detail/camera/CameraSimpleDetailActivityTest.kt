package com.fenvaro.photos.gallery.simple.ui.detail.camera

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.EditText
import android.widget.ListView
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.testing.ViewerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import testsupport.waitFor

/**
 * The camera's video viewer (CameraSimpleDetailActivity with the simple VideoDetailFragment) opened
 * on a video's URI with its folder: it pages through the folder's videos from the opened one, with
 * the video's name and the play controls; swiping to the next page shows that video. The more
 * menu's Rename renames the shown video in MediaStore and on disk.
 */
@RunWith(RobolectricTestRunner::class)
class CameraSimpleDetailActivityTest {
    @get:Rule val viewer = ViewerRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun pagesThroughTheFolderVideos() {
        val camera = viewer.store.camera
        viewer.store.addVideo(camera, "VID_1.mp4", modified = 100, durationMs = 65_000)
        val opened = viewer.store.addVideo(camera, "VID_2.mp4", modified = 200, durationMs = 4_000)
        runBlocking { MediaRepository.getInstance(app).getAlbumsByMediaType(1) }

        val intent = Intent(app, CameraSimpleDetailActivity::class.java).setData(opened)
            .putExtra("key-album-path", camera.absolutePath)
        val activity = viewer.open(CameraSimpleDetailActivity::class.java, intent)
        fun pager() = activity.findViewById<ViewPager2>(ViewIds.detailViewPager)
        fun title() = activity.findViewById<TextView>(ViewIds.viewLowerN1)?.text?.toString()
        waitFor("the opened video") { pager()?.adapter?.itemCount == 2 && title() == "VID_2" }
        assertEquals(0, pager().currentItem)
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.viewLowerO).visibility)

        pager().setCurrentItem(1, false)
        waitFor("the next video") { title() == "VID_1" }
    }

    @Test
    fun opensAVideoGivenOnlyByItsUri() {
        val opened = viewer.store.addVideo(viewer.store.camera, "VID_1.mp4", modified = 100, durationMs = 4_000)
        viewer.readMediaAtStart()

        val intent = Intent(app, CameraSimpleDetailActivity::class.java).setData(opened)
        val activity = viewer.open(CameraSimpleDetailActivity::class.java, intent)
        waitFor("the opened video") { activity.findViewById<TextView>(ViewIds.viewLowerN1)?.text?.toString() == "VID_1" }
    }

    @Test
    fun moreRenameRenamesTheShownVideo() {
        val camera = viewer.store.camera
        val opened = viewer.store.addVideo(camera, "VID_1.mp4", modified = 100, durationMs = 4_000)
        runBlocking { MediaRepository.getInstance(app).getAlbumsByMediaType(1) }
        val intent = Intent(app, CameraSimpleDetailActivity::class.java).setData(opened)
            .putExtra("key-album-path", camera.absolutePath)
        val activity = viewer.open(CameraSimpleDetailActivity::class.java, intent)
        waitFor("the opened video") { activity.findViewById<TextView>(ViewIds.viewLowerN1)?.text?.toString() == "VID_1" }

        // More → Rename: the bottom bar's more button opens the popup menu; its Rename entry asks for the name.
        activity.findViewById<View>(ViewIds.moreLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = popupList()
        val rename = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == ViewIds.viewLowerW }
        list.performItemClick(null, rename, list.adapter.getItemId(rename))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(ViewIds.inputEdit).setText("Beach")
        dialog.findViewById<View>(ViewIds.inputConfirm).performClick()

        // MediaStore's write request (granted here), then the row and the file carry the new name.
        waitFor("the write request") { shadowOf(activity).lastIntentSenderRequest != null }
        shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
        waitFor("the renamed row") { viewer.store.row(opened)!![MediaStore.MediaColumns.DISPLAY_NAME] == "Beach.mp4" }
        assertTrue(File(camera, "Beach.mp4").exists())
    }

    /** The list of the popup window shown last (the androidx popup menu's items). */
    private fun popupList(): ListView {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return testsupport.allViews(roots.last()).filterIsInstance<ListView>().first()
    }
}
