/*
 * Drives the search page in a bare themed activity with the query "beach" over three seeded files,
 * then follows "show all" into the result grid. The fragment fills its lists after it is
 * committed, so each check waits on a condition instead of reading the views at once. The
 * assertions build on each other: the rows and count come first, then the preview, then the tap
 * that adds SearchResultGridFragment, whose view is looked up by the fragment's simple class name
 * as its tag.
 */
package com.fenvaro.photos.gallery.common.lib.ui.search

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import testsupport.waitFor

/**
 * The search page (SearchFragment2 with the text typed on the home screen's search): the matching
 * names, folders and paths as rows, the count and preview of the matching media, and "show all"
 * opening the result grid (SearchResultGridFragment) over the page.
 */
@RunWith(RobolectricTestRunner::class)
class SearchFragment2Test {
    /**
     * The store and app are getters, so each read goes through the rule and the running
     * Robolectric application.
     */
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Only two of the three names contain "beach": beach.jpg, an image, and beach_day.mp4, a
        // video. cat.png is the one that must stay out, which is why the later checks expect 2
        // items split as 1 photo and 1 video.
        val root = File(app.cacheDir, "Pictures")
        store.addImage(File(root, "Trip"), "beach.jpg", modified = 300)
        store.addImage(File(root, "Pets"), "cat.png", modified = 200, mime = "image/png")
        store.addVideo(File(root, "Clips"), "beach_day.mp4", modified = 100, durationMs = 4_000)
    }

    @Test
    fun findsMatchesAndShowsThemAll() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, so the layouts inflated from then on resolve the gallery
        // theme's attributes.
        controller.get().setTheme(R.style.GalleryTheme_Light)
        val activity = controller.setup().get()
        activity.setContentView(R.layout.activity_picker)
        // commitNow runs the transaction at once, so the fragment's views exist for the
        // findViewById calls below.
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, SearchFragment2.newInstance(Bundle(), "beach"))
            .commitNow()

        val rows = activity.findViewById<RecyclerView>(R.id.gallery_search_result_list)
        // The elvis operator binds tighter than the comparison, so an adapter that is still null
        // counts as 0 items. Both the rows and the count text must be filled before the page
        // counts as loaded.
        waitFor("the search results") { rows.adapter?.itemCount ?: 0 > 0 && activity.findViewById<TextView>(R.id.gallery_search_count).text.isNotEmpty() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gallery_search_has_result).visibility)
        // The count is two because only the two "beach" files match.
        assertEquals("2 photos and videos", activity.findViewById<TextView>(R.id.gallery_search_count).text.toString())

        // The preview grid holds the two matching items, not the cat.
        val preview = activity.findViewById<View>(R.id.gallery_search_media_container)
            .findViewById<RecyclerView>(R.id.fragment_recycler_view)
        waitFor("the preview") { preview.adapter?.itemCount == 2 }

        // The tap is expected to add the result fragment; the wait covers the time until that
        // fragment has created its view.
        activity.findViewById<View>(R.id.gallery_search_show_all).performClick()
        waitFor("the result page") {
            activity.supportFragmentManager.findFragmentByTag(SearchResultGridFragment::class.java.simpleName)?.view != null
        }
        val page = activity.supportFragmentManager.findFragmentByTag(SearchResultGridFragment::class.java.simpleName)!!.requireView()
        val grid = page.findViewById<RecyclerView>(R.id.fragment_recycler_view)
        waitFor("the result grid") { grid.adapter?.itemCount == 2 }
        // The grid's subtitle counts photos and videos separately: beach.jpg and beach_day.mp4
        // give one of each.
        assertEquals("1 photos, 1 videos", page.findViewById<TextView>(R.id.tv_sub_title).text.toString())
    }
}
