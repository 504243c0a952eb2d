/*
 * Runs MaterialHomeActivity end to end under Robolectric. The first test waits for the two group
 * tabs, finds the materials list by walking the view tree for a RecyclerView with a
 * MaterialAdapter, taps a cover so material 1's file is downloaded, then long-presses it to open a
 * PagPreviewFragment whose PAG view starts playing. All waiting goes through waitFor, which polls
 * a condition. The second test recreates the activity and waits for the list to fill again.
 */
package com.fenvaro.video.materials.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.materials.R
import com.fenvaro.video.materials.ui.material.MaterialAdapter
import com.fenvaro.video.materials.ui.preview.PagPreviewFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.libpag.PAGImageView
import java.io.File
import testsupport.waitFor
import testsupport.layOut

/** The materials screen: groups from the materials server, a group's list, download on tap, preview on long press. */
@RunWith(RobolectricTestRunner::class)
class MaterialHomeActivityTest {


    @Test
    fun materialsListDownloadAndPreview() {
        val activity = Robolectric.buildActivity(MaterialHomeActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        waitFor("the groups") { tabs.tabCount == 2 }
        assertEquals("Festive", tabs.getTabAt(0)!!.text)
        assertEquals("Nature", tabs.getTabAt(1)!!.text)

        lateinit var list: RecyclerView
        waitFor("the first group's materials") {
            // The list can be replaced while loading, so it is searched again on every poll;
            // return@waitFor false keeps waiting while none exists.
            list = findRecycler(activity.window.decorView) ?: return@waitFor false
            list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null
        }
        // The list is laid out at 1080 by 1920 so its rows have bound view holders and sizes
        // before they are read.
        layOut(list, 1080, 1920)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // 00:04 is the time the screen shows for the first material.
        assertEquals("00:04", first.findViewById<android.widget.TextView>(R.id.timeText).text.toString())

        // Tapping a material that is not on the device downloads it from the server.
        first.findViewById<View>(R.id.cover).performClick()
        // The download is expected at material/pag/1.pag under external files, the same layout
        // MaterialViewModelTest checks.
        val file = File(File(activity.getExternalFilesDir(null), "material"), "pag/1.pag")
        waitFor("the download") { file.isFile && file.length() > 0 }
        // The holder is looked up on every poll, since a rebind after the download can give the
        // row a new view.
        waitFor("the item to show it is available") {
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.check).visibility == View.VISIBLE
        }

        // A long press on a downloaded material opens its preview, which plays the material and its sound.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(file.absolutePath.replace(".pag", ".mp4")), ShadowMediaPlayer.MediaInfo(4000, 0)
        )
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cover).performLongClick()
        waitFor("the preview to play") {
            // Searches the activity's fragments and one level of their children for a preview
            // whose PAG view reports that it is playing.
            activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<PagPreviewFragment>()
                .any { it.view?.findViewById<PAGImageView>(com.fenvaro.video.editor.common.ui.EditorUiIds.pag_view)?.isPlaying == true }
        }
    }

    @Test
    fun aGroupsListShowsItsMaterialsAgainAfterTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(MaterialHomeActivity::class.java).setup()
        waitFor("the first group's materials") { findRecycler(controller.get().window.decorView)?.adapter?.itemCount == 2 }

        // A rotation rebuilds the screen; the restored list still knows its group.
        controller.recreate()
        waitFor("the first group's materials after recreation") {
            findRecycler(controller.get().window.decorView)?.adapter?.itemCount == 2
        }
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is a MaterialAdapter; any other
     * list in the tree is skipped.
     */
    private fun findRecycler(v: View): RecyclerView? {
        if (v is RecyclerView && v.adapter is MaterialAdapter) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findRecycler(v.getChildAt(i))?.let { return it }
        return null
    }
}
