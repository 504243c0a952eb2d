/*
 * Tests for the crop panel, each driven through Robolectric on an editor opened by EditorRule.
 * Each one waits for the clips to be read, opens the panel from the tool strip and waits for the
 * bottom place to switch panels. The cropToSquare helper is shared by the first and third tests:
 * it picks the 1:1 ratio and confirms. The tests then check the clip's crop, the project canvas,
 * the preview's crop frame and the toolbar's play button, and that undo or back leave things as
 * expected.
 */
package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.canvas.EditFeature
import app.layer.Canvas2
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.idle
import testsupport.panel
import testsupport.tapTool
import testsupport.waitFor
import testsupport.layOut

/** The crop panel opened from the home tool strip: a 1:1 ratio crops the 160x120 video's middle square. */
@RunWith(RobolectricTestRunner::class)
class CropPanelTest {
    @get:Rule
    val editors = EditorRule()

    @Test
    fun squareRatioCropsTheClip_andUndoes() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        // The canvas size read below needs projectConfig, and a crop needs clips whose out point
        // is known.
        waitFor { vm.clips.all { it.outPoint > 0 } && vm.editor.projectConfig != null }
        val key = vm.clips.first().key
        val canvas = vm.editor.projectConfig!!.pixelSize()
        cropToSquare(editor)

        val roi = vm.findClip(key)!!.canvasRoi
        // A 1:1 crop of 160x120 keeps 120 of the 160 columns, centred: the left edge is (160 -
        // 120) / 2 / 160 = 0.125 and the right edge is 0.875, with the full height.
        assertEquals(RectF(0.125f, 0f, 0.875f, 1f), roi.cropRect)
        assertTrue(roi.locked)
        assertEquals(1 to 1, roi.opacity to roi.zOrder)
        // The project canvas is back as it was.
        assertEquals(canvas, vm.editor.projectConfig!!.pixelSize())
        // Once the panel is confirmed, the crop frame over the preview is hidden again.
        assertEquals(View.GONE, editor.getCropView().visibility)

        vm.undo()
        idle()
        // One undo step brings back the full-frame rect.
        assertEquals(RectF(0f, 0f, 1f, 1f), vm.findClip(key)!!.canvasRoi.cropRect)
    }

    @Test
    fun theToolbarsPlayButtonIsHiddenWhileThePanelIsOpen() {
        val editor = editors.open()
        waitFor { editor.editorViewModel.clips.all { it.outPoint > 0 } }
        assertEquals(View.VISIBLE, editor.binding.playbackBtn2.visibility)
        tapTool(editor, EditFeature.CROP)
        waitFor { panel(editor) is CropBottomFragment }
        idle()
        assertEquals(View.GONE, editor.binding.playbackBtn2.visibility)

        (panel(editor) as CropBottomFragment).requireView().findViewById<View>(EditorUiIds.speedPreview).performClick()
        // The same speedPreview view that cropToSquare taps to confirm also closes the panel here.
        waitFor { panel(editor) is HomeBottomFragment }
        idle()
        assertEquals(View.VISIBLE, editor.binding.playbackBtn2.visibility)
    }

    @Test
    fun backFromTheReopenedPanelKeepsTheCanvasAndTheEarlierCrop() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        waitFor { vm.clips.all { it.outPoint > 0 } && vm.editor.projectConfig != null }
        val key = vm.clips.first().key
        // A 9:16 canvas is set first, so the last check can tell a kept canvas from one that was
        // reset to the clip's shape.
        vm.applyCanvasRatio(Canvas2(HistoryKey(), 0, 0, 9, 16), RecordTarget.MainStack(EditFeature.CANVAS.title))
        idle()
        val canvas = vm.editor.projectConfig!!.pixelSize()
        cropToSquare(editor)
        // This is a copy, so a later change to the clip's rect cannot move the expected value.
        val crop = RectF(vm.findClip(key)!!.canvasRoi.cropRect)

        tapTool(editor, EditFeature.CROP)
        waitFor { panel(editor) is CropBottomFragment }
        idle()
        // System back, with no ratio picked in the reopened panel.
        editor.requireActivity().onBackPressedDispatcher.onBackPressed()
        waitFor { panel(editor) is HomeBottomFragment }
        idle()
        assertEquals(canvas, vm.editor.projectConfig!!.pixelSize())
        assertEquals(crop, vm.findClip(key)!!.canvasRoi.cropRect)
    }

    /** Opens the crop panel, picks the second ratio (1:1) and confirms. */
    private fun cropToSquare(editor: VideoEditorFragment) {
        tapTool(editor, EditFeature.CROP)
        waitFor { panel(editor) is CropBottomFragment }
        val view = (panel(editor) as CropBottomFragment).requireView()
        // The crop frame shows over the preview.
        waitFor { editor.getCropView().visibility == View.VISIBLE }
        val ratios = view.findViewById<RecyclerView>(EditorUiIds.itemList)
        // Without a layout pass, the list has no view holders and the lookup below returns null.
        layOut(ratios)
        ratios.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        view.findViewById<View>(EditorUiIds.speedPreview).performClick()
        waitFor { panel(editor) is HomeBottomFragment }
    }
}
