package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import testsupport.idle
import testsupport.panel
import testsupport.tapTool
import testsupport.waitFor
import android.view.View
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import app.canvas.EditFeature
import com.fenvaro.video.editor.common.ui.EditorUiIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import testsupport.layOut

/**
 * The clip panels opened from the home tool strip: trim (keep a range, cut the middle out), a
 * picture's duration, the transition into the next clip.
 */
@RunWith(RobolectricTestRunner::class)
class ClipPanelsTest {
    @get:Rule
    val editors = EditorRule()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun openEditor() = editors.open().also { editor ->
        waitFor { editor.editorViewModel.clips.all { it.outPoint > 0 } }
    }

    @Test
    fun trimKeepsTheChosenRange_andUndoes() {
        val editor = openEditor()
        val vm = editor.editorViewModel
        val first = vm.clips.first()
        tapTool(editor, EditFeature.TRIM)
        waitFor { panel(editor) is TrimBottomFragment }
        val trim = panel(editor) as TrimBottomFragment
        val seekbar = trim.view!!.findViewById<com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineRangeSeekbar>(EditorUiIds.rangeSeekbar)
        // The handles cover the whole clip; the user drags them to 0.5 s and 1.5 s.
        assertEquals(0L, seekbar.leftProgress)
        seekbar.leftProgress = 500_000
        seekbar.rightProgress = 1_500_000
        trim.view!!.findViewById<View>(EditorUiIds.iconEnd).performClick()
        waitFor { panel(editor) is HomeBottomFragment }

        val clip = vm.findClip(first.key)!!
        assertEquals(500_000L, clip.inPoint)
        assertEquals(1_500_000L, clip.outPoint)
        assertEquals(1_000_000L, vm.getClipStart(clip))
        vm.undo()
        idle()
        assertEquals(0L, vm.findClip(first.key)!!.inPoint)
    }

    @Test
    fun cutMiddleSplitsTheClipAroundTheCut() {
        val editor = openEditor()
        val vm = editor.editorViewModel
        val first = vm.clips.first()
        tapTool(editor, EditFeature.TRIM)
        waitFor { panel(editor) is TrimBottomFragment }
        val view = (panel(editor) as TrimBottomFragment).view!!
        val tabs = view.findViewById<com.google.android.material.tabs.TabLayout>(EditorUiIds.tabs)
        tabs.getTabAt(1)!!.select()
        val seekbar = view.findViewById<com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineRangeSeekbar>(EditorUiIds.rangeSeekbar)
        assertEquals(0, seekbar.rangeMode)
        seekbar.leftProgress = 500_000
        seekbar.rightProgress = 1_500_000
        view.findViewById<View>(EditorUiIds.iconEnd).performClick()
        waitFor { vm.clips.size == 3 }

        // The part before the cut comes first, then what follows it, then the picture.
        assertEquals(listOf("a.mp4", "a.mp4", "c.png"), vm.clips.map { File(it.path).name })
        val before = vm.clips[0]
        val after = vm.findClip(first.key)!!
        assertEquals(0L to 500_000L, before.inPoint to before.outPoint)
        assertEquals(1_500_000L, after.inPoint)
        assertEquals(1, vm.clips.indexOf(after))
    }

    /** The picture (second clip) under the playhead, its duration panel opened from the trim tool. */
    private fun openPictureDurationPanel(editor: VideoEditorFragment): View {
        val vm = editor.editorViewModel
        // The playhead on the picture: the tool edits the clip under it.
        vm.seekTo(vm.clips[1].timelineStart + 100_000)
        idle()
        tapTool(editor, EditFeature.TRIM)
        waitFor { panel(editor) is ImageTrimBottomFragment }
        return (panel(editor) as ImageTrimBottomFragment).view!!
    }

    @Test
    fun pictureDurationIsSetFromTheBar() {
        val editor = openEditor()
        val vm = editor.editorViewModel
        val picture = vm.clips[1]
        val view = openPictureDurationPanel(editor)
        val bar = view.findViewById<android.widget.SeekBar>(EditorUiIds.bubbleSeekBar)
        // The bar runs from 1 s to 10 s; the user drags it to the end.
        bar.progress = bar.max
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, bar.max, true)
        view.findViewById<View>(EditorUiIds.bubbleRightButton).performClick()
        waitFor { panel(editor) is HomeBottomFragment }

        assertEquals(10_000_000L, vm.getClipStart(vm.findClip(picture.key)!!))
        assertTrue(vm.historyChanges.value.canBeUndo)
    }

    @Test
    fun aTypedPictureDurationIsKeptOnConfirm() {
        val editor = openEditor()
        val vm = editor.editorViewModel
        val picture = vm.clips[1]
        val view = openPictureDurationPanel(editor)
        // The user types 7.5 in the duration dialog, then confirms the panel.
        view.findViewById<View>(EditorUiIds.bubbleLeftButton).performClick()
        idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<android.widget.EditText>(EditorUiIds.textInputEditText)!!.setText("7.5")
        dialog.findViewById<View>(EditorUiIds.confirm)!!.performClick()
        idle()
        view.findViewById<View>(EditorUiIds.bubbleRightButton).performClick()
        waitFor { panel(editor) is HomeBottomFragment }

        assertEquals(7_500_000L, vm.getClipStart(vm.findClip(picture.key)!!))
    }

    @Test
    fun transitionIsPutBetweenTwoClips_atMostHalfTheShorterClip() {
        val editor = openEditor()
        val vm = editor.editorViewModel
        val first = vm.clips.first()
        tapTool(editor, EditFeature.TRANSITION)
        waitFor { panel(editor) is TransitionBottomFragment }
        val view = (panel(editor) as TransitionBottomFragment).view!!
        val list = view.findViewById<androidx.recyclerview.widget.RecyclerView>(EditorUiIds.listOne)
        layOut(list, 4000)

        // "FADE" of the first group: the clip gets it for 1 s.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        assertEquals("FADE", vm.findClip(first.key)!!.transition!!.transitionType)
        assertEquals(1_000_000L, vm.findClip(first.key)!!.transition!!.duration)

        // The duration slider at its end: half the shorter clip (the 2 s video), no more.
        val effects = androidx.lifecycle.ViewModelProvider(editor.requireActivity())[
            com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel::class.java]
        effects.emitProgress(50, 100)
        waitFor { vm.findClip(first.key)!!.transition!!.duration == 600_000L }
        assertEquals(600_000L, vm.findClip(first.key)!!.transition!!.duration)

        // Done records one step; undo takes the transition away.
        view.findViewById<View>(EditorUiIds.buttonTwo).performClick()
        waitFor { panel(editor) is HomeBottomFragment }
        vm.undo()
        idle()
        assertEquals(null, vm.findClip(first.key)!!.transition)
    }
}
