package com.fenvaro.photos.gallery.simple.ui.detail.camera

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.testing.ViewerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.waitFor

/**
 * The camera's video viewer (CameraSimpleDetailActivity with the simple VideoDetailFragment) opened
 * on a video's URI with its folder: it pages through the folder's videos from the opened one, with
 * the video's name and the play controls; swiping to the next page shows that video.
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
}
