/*
 * Checks one page of the template detail feed outside any activity: a TemplateDetailAdapter with
 * two models is laid out in a RecyclerView, the first row's texts are read through its binding,
 * and its three buttons are clicked to see which DetailListener callbacks they reach.
 */
package com.fenvaro.template.editor.ui.detail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideoPreviewBinding
import com.danikula.videocache.HttpProxyCacheServer
import com.fenvaro.template.editor.data.TemplateModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A page of the template detail feed: its texts, and its like, share and "use template" buttons. */
@RunWith(RobolectricTestRunner::class)
class TemplateDetailPageTest {

    @Test
    fun pageShowsTheTemplateAndSendsItsButtonsToTheFeed() {
        // Gives the application context an AppCompat theme before the adapter inflates pages from
        // it.
        val context = RuntimeEnvironment.getApplication().apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat) }
        val calls = mutableListOf<String>()
        // Each callback records the button the test expects it from; the final assertion pins like
        // to onPageSelected, share to onPositionChanged and "use template" to onItemRemoved.
        val listener = object : DetailListener {
            override fun onPositionChanged(position: Int) { calls += "share $position" }
            override fun onPageSelected(position: Int) { calls += "like $position" }
            override fun onItemRemoved(position: Int) { calls += "use $position" }
        }
        val adapter = TemplateDetailAdapter(listener, HttpProxyCacheServer.Builder(context).build())
        adapter.submitList(listOf(
            TemplateModel(id = 2, title = "Beach Days", author = "Ana", coverUrl = "beach/cover.jpg", videoUrl = "beach/video.mp4",
                duration = 15_900_000, templateType = 0, replaceCount = 5, likeCount = 1500, makeCount = 7, isLike = true),
            TemplateModel(id = 1, title = "One", coverUrl = "one/cover.jpg", videoUrl = "one/video.mp4"),
        ))
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            // An exact 1080 x 8000 measure and layout make the list bind its rows, so position 0
            // has a holder.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 8000)
        }
        val holder = list.findViewHolderForAdapterPosition(0) as TemplateViewHolder
        val page = VideoPreviewBinding.bind(holder.itemView)

        assertEquals("Beach Days", page.labelSix.text.toString())
        assertEquals("Ana", page.labelOne.text.toString())
        // likeCount 1500 is shown as "1.5k".
        assertEquals("1.5k", page.labelThree.text.toString())
        // replaceCount 5 gives "5 sections" and makeCount 7 gives "7 made".
        assertEquals("5 sections", page.labelFive.text.toString())
        assertEquals("7 made", page.labelFour.text.toString())

        page.imageStart.performClick()
        page.imageEnd.performClick()
        page.titleLabel.performClick()
        // Clicks reach the listener in click order, each with the page's position 0.
        assertEquals(listOf("like 0", "share 0", "use 0"), calls)
    }
}
