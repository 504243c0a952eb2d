/*
 * Checks that FileListAdapter keeps a single selection: after the check boxes of two rows are
 * tapped in turn, only the second stays checked and the selected path is the second file's name.
 */
package app.adapter2

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.layOut

@RunWith(RobolectricTestRunner::class)
class FileListAdapterTest {

    @Test
    fun checkingAnotherRowUnchecksTheFirst() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = FileListAdapter(activity, listOf("/sdcard/a.mp4", "/sdcard/b.mp4"))
        adapter.setListener(object : FileListAdapter.FileSelectListener {
            override fun onItemClick(pos: Int) {}
            override fun onItemChecked(view: View, pos: Int, isChecked: Boolean, selectedPath: String) {}
        })
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
            // With no item animator, a changed row is rebound in place on the next layout, so the
            // holder found by position is the current one.
            itemAnimator = null
        }
        activity.setContentView(FrameLayout(activity).apply { addView(list) })
        // Measures and lays out the list so its rows have view holders to look up.
        layOut(list, 1000, 1000)
        fun box(position: Int) = (list.findViewHolderForAdapterPosition(position) as FileListAdapter.FileViewHolder).checkBox

        box(0).performClick()
        box(1).performClick()
        // A second layout lets the rebinding caused by the second check reach the first row before
        // it is read.
        layOut(list, 1000, 1000)
        assertEquals("b.mp4", adapter.getSelectedPath())
        assertEquals(listOf(false, true), listOf(box(0).isChecked, box(1).isChecked))
    }
}
