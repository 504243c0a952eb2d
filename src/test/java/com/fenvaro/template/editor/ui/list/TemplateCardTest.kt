/*
 * Binds two TemplateModels through TemplateListAdapter inside a RecyclerView that is measured and
 * laid out by hand under Robolectric, then reads each card's views through PanelBinding. The city
 * card checks the title, the like count, the section range, the duration and a cover height scaled
 * to the 400 px width given to the adapter. Its click must report the card's adapter position
 * through the view tag. The party card covers a card with no section range, a hidden duration and
 * a wide cover.
 */
package com.fenvaro.template.editor.ui.list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PanelBinding
import com.fenvaro.template.editor.data.TemplateModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A card of the template list: cover size, title, likes, sections and duration, and its click. */
@RunWith(RobolectricTestRunner::class)
class TemplateCardTest {

    @Test
    fun cardShowsTheTemplateAndReportsItsPosition() {
        // The card layout is inflated with an AppCompat theme set on the application.
        val context = RuntimeEnvironment.getApplication().apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat) }
        val clicked = mutableListOf<Int>()
        // The listener reads the clicked view's tag as an Int; clicking position 1 must record 1.
        val adapter = TemplateListAdapter(400, View.OnClickListener { clicked += it.tag as Int }, 0)
        val city = TemplateModel(id = 12, title = "City Night", coverUrl = "city/cover.jpg", width = 1080, height = 1920,
            duration = 9_500_000, templateType = 1, replaceCount = 8, minSection = 3, likeCount = 2000)
        val party = TemplateModel(id = 13, title = "Party", coverUrl = "party/cover.jpg", width = 1000, height = 500,
            duration = 4_000_000, templateType = 2, likeCount = 5)
        // Party comes first, so City Night sits at position 1.
        adapter.submitList(listOf(party, city))

        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            // The exact measure and layout at 1080 x 4000 give both cards a view holder without a
            // window.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        val holder = list.findViewHolderForAdapterPosition(1)!!
        val card = PanelBinding.bind(holder.itemView)

        assertEquals("City Night", card.labelFour.text.toString())
        // 2000 likes show as 2.0k.
        assertEquals("2.0k", card.labelTwo.text.toString())
        // minSection 3 and replaceCount 8 give the range 3-8.
        assertEquals("3-8 sections", card.labelThree.text.toString())
        // 9_500_000 µs is shown as 9s, in whole seconds.
        assertEquals("9s", card.labelOne.text.toString())
        assertEquals(View.VISIBLE, card.labelOne.visibility)
        // The cover keeps the template's aspect ratio at the card's width: 1920 / 1080 * 400.
        assertEquals(711, card.icon.layoutParams.height)
        holder.itemView.performClick()
        assertEquals(listOf(1), clicked)

        val partyCard = PanelBinding.bind(list.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals("Any sections", partyCard.labelThree.text.toString())
        assertEquals(View.GONE, partyCard.labelOne.visibility)
        // 500 / 1000 * 400 = 200.
        assertEquals(200, partyCard.icon.layoutParams.height)
    }
}
