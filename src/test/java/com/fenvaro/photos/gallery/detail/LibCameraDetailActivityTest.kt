/*
 * Robolectric tests of LibCameraDetailActivity started with a photo's content uri as the intent's
 * data, with or without a folder path under "key-album-path". ViewerRule supplies the media store
 * the photos are added to, and it opens the activity. Each test polls with waitFor until the title
 * shows the opened file's name, then asserts on the ViewPager2. The last test also listens on the
 * default EventBus while the photo is shown and expects no notice.
 */
package com.fenvaro.photos.gallery.detail

import android.content.Intent
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.testing.ViewerRule
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import testsupport.waitFor

/**
 * The camera's viewer (LibCameraDetailActivity) opened on a photo's URI with its folder: it pages
 * through that folder's photos, starting at the opened one.
 */
@RunWith(RobolectricTestRunner::class)
class LibCameraDetailActivityTest {
    @get:Rule val viewer = ViewerRule()
    private val store get() = viewer.store
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun opensTheFolderAtTheGivenPhoto() {
        // Three photos go in the camera folder and one elsewhere. The album path below limits the
        // pager to the three, so OTHER.jpg, the newest of all, is never a page.
        val camera = store.camera
        store.addImage(camera, "IMG_1.jpg", modified = 100)
        val opened = store.addImage(camera, "IMG_2.jpg", modified = 200)
        store.addImage(camera, "IMG_3.jpg", modified = 300)
        store.addImage(File(app.cacheDir, "Pictures/Other"), "OTHER.jpg", modified = 400)
        // The device's media were read once already (the app reads them at start).
        runBlocking { MediaRepository.getInstance(app).getAlbumsByMediaType(1) }

        val intent = Intent(app, LibCameraDetailActivity::class.java).setData(opened)
            .putExtra("key-album-path", camera.absolutePath)
        val activity = viewer.open(LibCameraDetailActivity::class.java, intent)

        fun pager() = activity.findViewById<ViewPager2>(ViewIds.detailViewPager)
        fun title() = activity.findViewById<TextView>(ViewIds.detailTitle)?.text?.toString()
        waitFor { title() == "IMG_2.jpg" }
        assertEquals("IMG_2.jpg", title())
        assertEquals(3, pager().adapter!!.itemCount)
        // IMG_2 has the middle modified time of the three, so it is index 1 whether the folder is
        // ordered newest or oldest first.
        assertEquals(1, pager().currentItem)
    }

    @Test
    fun opensAPhotoGivenOnlyByItsUri() {
        store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val opened = store.addImage(store.camera, "IMG_2.jpg", modified = 200)
        viewer.readMediaAtStart()

        val intent = Intent(app, LibCameraDetailActivity::class.java).setData(opened)
        val activity = viewer.open(LibCameraDetailActivity::class.java, intent)

        waitFor { activity.findViewById<TextView>(ViewIds.detailTitle)?.text?.toString() == "IMG_2.jpg" }
        // With no folder path the pager still holds both photos, which share the camera folder.
        assertEquals(2, activity.findViewById<ViewPager2>(ViewIds.detailViewPager)?.adapter?.itemCount)
    }

    @Test
    fun theOpenedPhotoIsNotReadAgainAndAgain() {
        val opened = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        viewer.readMediaAtStart()
        val intent = Intent(app, LibCameraDetailActivity::class.java).setData(opened)
        val activity = viewer.open(LibCameraDetailActivity::class.java, intent)
        waitFor { activity.findViewById<TextView>(ViewIds.detailTitle)?.text?.toString() == "IMG_1.jpg" }

        // While the photo is shown, nothing changes: no "media changed" notice comes.
        val notices = ViewerRule.Notices().also { EventBus.getDefault().register(it) }
        waitFor(3) { false }
        EventBus.getDefault().unregister(notices)
        // The count can stay 0 only if nothing was posted to the default bus between register and
        // unregister, that is, while the viewer sat on the photo.
        assertEquals(0, notices.count)
    }
}
