package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import testsupport.idle
import testsupport.panel
import testsupport.tapTool
import testsupport.waitFor
import app.canvas.EditFeature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import testsupport.layOut

/** The editor's bottom panels, opened as the app opens the editor: with picked clips. */
@RunWith(RobolectricTestRunner::class)
class BottomPanelsTest {
    @get:Rule
    val editors = EditorRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun homePanelShowsTheTrack_deletesAClipAndUndoes() {
        val editor = editors.open()
        val home = panel(editor) as HomeBottomFragment
        val seekbar = home.viewBinding.timeLineSeekbar
        waitFor { seekbar.timeLines.size == 2 }
        assertEquals(2, seekbar.timeLines.size)

        // Delete takes the clip under the playhead (the first) off the project and the timeline.
        tapTool(home, EditFeature.DELETE)
        waitFor { seekbar.timeLines.size == 1 }
        assertEquals(listOf("c.png"), editor.editorViewModel.clips.map { File(it.path).name })
        assertEquals(1, seekbar.timeLines.size)
        assertTrue(home.viewBinding.undoButton.isEnabled)

        // Undo brings it back, on the timeline too.
        home.viewBinding.undoButton.performClick()
        waitFor { seekbar.timeLines.size == 2 }
        assertEquals(2, editor.editorViewModel.clips.size)
        assertEquals(2, seekbar.timeLines.size)
    }

    @Test
    fun volumePanelMutesAndSetsTheClipsVolume() {
        val editor = editors.open()
        val home = panel(editor) as HomeBottomFragment
        tapTool(home, EditFeature.VOLUME)
        waitFor { panel(editor) is VolumeBottomFragment }
        val volume = panel(editor) as VolumeBottomFragment
        val first = editor.editorViewModel.clips.first().key

        // The slider (0-200 %) as the user drags it to 50 %.
        val seekBar = volume.binding.seekBar
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 50, true)
        idle()
        assertEquals(0.5f, editor.editorViewModel.findClip(first)!!.volume, 0.001f)
        assertEquals("50", volume.binding.valueText.text.toString())

        // Mute switches the slider off; done returns to the home panel with one undo step.
        volume.binding.iconView.performClick()
        idle()
        assertTrue(editor.editorViewModel.findClip(first)!!.isMuted)
        assertFalse(seekBar.isEnabled)
        volume.binding.secondButton.performClick()
        waitFor { panel(editor) is HomeBottomFragment }
        assertTrue(panel(editor) is HomeBottomFragment)
        editor.editorViewModel.undo()
        idle()
        assertEquals(1f, editor.editorViewModel.findClip(first)!!.volume, 0.001f)
        assertFalse(editor.editorViewModel.findClip(first)!!.isMuted)
    }

    @Test
    fun filterPanelPutsAFilterOnTheClipWithItsIntensity() {
        val editor = editors.open()
        val home = panel(editor) as HomeBottomFragment
        tapTool(home, EditFeature.FILTER)
        // The filter tool opens the filter and adjust panel on its filter tab.
        waitFor { (panel(editor) as? AdjustAndFilterFragment)?.childFragmentManager?.fragments.orEmpty().any { it is FilterBottomFragment && it.view != null } }
        val filter = (panel(editor) as AdjustAndFilterFragment).childFragmentManager.fragments.filterIsInstance<FilterBottomFragment>().first()
        val first = editor.editorViewModel.clips.first().key
        val list = filter.view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(com.fenvaro.video.editor.common.ui.R.id.filter_panel_list)
        layOut(list, 4000)

        // The first filter of the first group, tapped: the clip gets its LUT at the filter's intensity.
        val item = com.fenvaro.video.editor.filter.FiltersManager.groups.first().filterList.first()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val mask = editor.editorViewModel.findClip(first)!!.mask!!
        assertEquals(item.assetFile, mask.assetName)

        // The intensity slider (0-100) as the user drags it.
        val seekBar = filter.view!!.findViewById<android.widget.SeekBar>(com.fenvaro.video.editor.common.ui.R.id.filter_panel_seek)
        assertTrue(seekBar.isEnabled)
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 30, true)
        idle()
        assertEquals(0.3f, editor.editorViewModel.findClip(first)!!.mask!!.intensity, 0.001f)

        // Back keeps the filter and records it as one undo step.
        filter.onBackPressed()
        waitFor { panel(editor) is HomeBottomFragment }
        assertTrue(editor.editorViewModel.historyChanges.value.canBeUndo)
        editor.editorViewModel.undo()
        idle()
        assertEquals(null, editor.editorViewModel.findClip(first)!!.mask)
    }
}
