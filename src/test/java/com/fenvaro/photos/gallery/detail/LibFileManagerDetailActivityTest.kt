/*
 * One Robolectric test of LibFileManagerDetailActivity given only a photo's uri. Two images are
 * added to a Download folder under the cache directory, and ViewerRule opens the activity. The
 * test waits for both pages and the opened title, then moves the ViewPager2 one page on and waits
 * for the next title.
 */
package com.fenvaro.photos.gallery.detail

import android.content.Intent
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
 * The file manager's viewer (LibFileManagerDetailActivity) opened on a photo's URI alone: it shows
 * the photo among its folder's photos and swipes on to the next one.
 */
@RunWith(RobolectricTestRunner::class)
class LibFileManagerDetailActivityTest {
    @get:Rule val viewer = ViewerRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun opensThePhotoAndSwipesToTheNext() {
        val dir = File(app.cacheDir, "Download")
        viewer.store.addImage(dir, "A.jpg", modified = 100)
        val opened = viewer.store.addImage(dir, "B.jpg", modified = 200)

        val intent = Intent(app, LibFileManagerDetailActivity::class.java).setData(opened)
        val activity = viewer.open(LibFileManagerDetailActivity::class.java, intent)
        fun pager() = activity.findViewById<ViewPager2>(ViewIds.detailViewPager)
        fun title() = activity.findViewById<TextView>(ViewIds.detailTitle)?.text?.toString()
        waitFor("the opened photo") { pager()?.adapter?.itemCount == 2 && title() == "B.jpg" }

        // With smoothScroll false the pager jumps straight to the page, with no animation to wait
        // out.
        pager().setCurrentItem(pager().currentItem + 1, false)
        waitFor("the next photo") { title() == "A.jpg" }
        // B.jpg, the newer, is page 0 and A.jpg is page 1, so the folder is ordered newest first.
        assertEquals(1, pager().currentItem)
    }
}
