/*
 * Seeds the fake media store with two camera images, starts the home activity and polls the photos
 * page until it shows both images. The local photos() helper walks from the pager's inner
 * RecyclerView to the first page's grid and its adapter. It then checks that the images are listed
 * newest first and that the tabs are labelled Photos and Albums.
 */
package com.fenvaro.photos.gallery.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.waitFor

/**
 * The file manager home (LibFileManagerHomeActivity over HomeFragment2): its photos and albums
 * tabs, the photos page showing the device's media newest first.
 */
@RunWith(RobolectricTestRunner::class)
class LibFileManagerHomeActivityTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheTabsAndThePhotosPage() {
        val camera = media.store.camera
        media.store.addImage(camera, "IMG_1.jpg", modified = 100)
        // IMG_2 has the larger modified value (200 against 100), so newest-first order puts it
        // ahead of IMG_1.
        media.store.addImage(camera, "IMG_2.jpg", modified = 200)

        val activity = Robolectric.buildActivity(LibFileManagerHomeActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        fun photos(): List<String> {
            // An unbound first page, a missing grid or a different adapter type all yield an empty
            // list instead of throwing, so waitFor keeps polling until both names appear.
            val grid = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)
                ?.itemView?.findViewById<RecyclerView>(R.id.fragment_recycler_view) ?: return emptyList()
            val adapter = grid.adapter as? app.gallery.adapter.MediaAdapter ?: return emptyList()
            // Positions whose item is not a MediaItem are dropped, so only media display names are
            // compared.
            return (0 until adapter.itemCount).mapNotNull { adapter.getItem(it) as? MediaItem }.map { it.displayName }
        }
        waitFor("the photos page") { photos().size == 2 }
        assertEquals(listOf("IMG_2.jpg", "IMG_1.jpg"), photos())

        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // Labels are read from each tab's custom TextView, and a missing tab fails on the !!
        // assertion.
        assertEquals(listOf("Photos", "Albums"),
            (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text.toString() })
    }
}
