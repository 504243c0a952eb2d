/*
 * Starts the viewer with an explicit ACTION_VIEW intent carrying a seeded video's content URI and
 * MIME type, then waits for a one-page pager titled with the file's name and a visible play
 * button.
 */
package com.fenvaro.photos.gallery.common.lib.ui.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.testing.ViewerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.waitFor
import java.io.File

/**
 * Another app hands a video's URI to the viewer (ACTION_VIEW with its type): ActionViewActivity
 * reads its MediaStore row and shows it with the video's name and play controls.
 */
@RunWith(RobolectricTestRunner::class)
class ActionViewActivityTest {
    @get:Rule val viewer = ViewerRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheHandedOverVideo() {
        // The file is named CLIP.mp4, but the title checked later is "CLIP", so the extension is
        // expected to be dropped.
        val uri = viewer.store.addVideo(File(app.cacheDir, "Movies"), "CLIP.mp4", modified = 100, durationMs = 4_000)
        // setClass names the activity directly, so the intent is not resolved against other
        // handlers.
        val intent = Intent(Intent.ACTION_VIEW).setClass(app, ActionViewActivity::class.java)
            .setDataAndType(uri, "video/mp4")
        val activity = viewer.open(ActionViewActivity::class.java, intent)

        // One page in the pager: only the handed-over URI is shown, not the rest of its folder.
        waitFor("the video's page") {
            activity.findViewById<ViewPager2>(ViewIds.detailViewPager)?.adapter?.itemCount == 1 &&
                activity.findViewById<TextView>(ViewIds.title)?.text?.toString() == "CLIP"
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.playButton).visibility)
    }
}
