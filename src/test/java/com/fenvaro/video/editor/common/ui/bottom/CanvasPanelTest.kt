package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.canvas.EditFeature
import com.fenvaro.video.editor.common.ui.EditorUiIds
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.idle
import testsupport.panel
import testsupport.waitFor
import testsupport.layOut
import testsupport.tapTool

/** The canvas panel opened from the home tool strip: a ratio reshapes the project canvas. */
@RunWith(RobolectricTestRunner::class)
class CanvasPanelTest {
    @get:Rule
    val editors = EditorRule()

    @Test
    fun ratioReshapesTheCanvas_andUndoes() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        waitFor { vm.clips.all { it.outPoint > 0 } && vm.editor.projectConfig != null }
        val origin = vm.editor.projectConfig!!
        tapTool(editor, EditFeature.CANVAS)
        waitFor { panel(editor) is CanvasBottomFragment }
        val view = (panel(editor) as CanvasBottomFragment).requireView()

        // The third ratio is 16:9.
        val ratios = view.findViewById<RecyclerView>(EditorUiIds.itemList)
        layOut(ratios)
        ratios.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        val canvas = vm.editor.projectConfig!!
        assertEquals(16 to 9, canvas.ratioW to canvas.ratioH)
        assertEquals(origin.originW to origin.originH, canvas.originW to canvas.originH)
        val size = vm.editor.canvasSizeFlow.value
        assertEquals(16f / 9f, size.width.toFloat() / size.height, 0.01f)

        // Back leaves the panel with one step that undo takes back.
        view.findViewById<View>(EditorUiIds.toolBackButton).performClick()
        waitFor { panel(editor) is HomeBottomFragment }
        vm.undo()
        idle()
        // The canvas has the first clip's shape again.
        assertEquals(origin.pixelSize(), vm.editor.projectConfig!!.pixelSize())
    }
}
