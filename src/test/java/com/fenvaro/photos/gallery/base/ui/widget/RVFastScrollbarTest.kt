/*
 * Builds a plain 50-row RecyclerView, attaches an RVFastScrollbar, scrolls the list, and reads the
 * progress of the scrollbar's inner SeekBar.
 */
package com.fenvaro.photos.gallery.base.ui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.simple.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.layOut

/** The fast scrollbar beside a list: its thumb follows the list's scrolling. */
@RunWith(RobolectricTestRunner::class)
class RVFastScrollbarTest {

    @Test
    fun thumbFollowsTheListsScrolling() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                View(context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100) }
            ) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 50
        }
        // Fifty 100 px rows make 5000 px of content. In the 1000 px tall viewport given here, that
        // leaves the 4000 px of scroll range the assertion is worked from.
        layOut(list, 400, 1000)
        val bar = RVFastScrollbar(context)
        // The bar is attached before scrollBy, so the scroll below is one the bar observes.
        bar.recyclerView = list

        // 1000 of the 4000 px that scroll: a quarter down, so the inverted thumb sits at 750 of 1000.
        list.scrollBy(0, 1000)
        assertEquals(750, bar.findViewById<SeekBar>(R.id.gallery_scrollbar_seek_bar).progress)
    }
}
