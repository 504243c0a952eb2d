package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import android.graphics.Color
import app.canvas.EditFeature
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.idle
import testsupport.panel
import testsupport.tapAtPlace
import testsupport.tapTool
import testsupport.waitFor

/** The background panel opened from the home tool strip: "none" gives the clip a plain black background. */
@RunWith(RobolectricTestRunner::class)
class BackgroundPanelTest {
    @get:Rule
    val editors = EditorRule()

    /** Opens the panel from the home tool strip once the clips are read: the first clip's key and the panel's views. */
    private fun openPanel(editor: VideoEditorFragment): Pair<app.video.key.HistoryKey, app.ui.binding2.ConstraintPanelBinding> {
        val vm = editor.editorViewModel
        waitFor { vm.clips.all { it.outPoint > 0 } && vm.editor.projectConfig != null }
        val key = vm.clips.first().key
        tapTool(editor, EditFeature.BACKGROUND)
        waitFor { panel(editor) is BackgroundBottomFragment }
        return key to app.ui.binding2.ConstraintPanelBinding.bind((panel(editor) as BackgroundBottomFragment).requireView())
    }

    @Test
    fun noneGivesABlackBackground_andUndoes() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        val (key, binding) = openPanel(editor)

        binding.backgroundNone.performClick()
        idle()
        binding.backgroundConfirm.performClick()
        waitFor { panel(editor) is HomeBottomFragment }

        val clip = vm.findClip(key)!!
        assertEquals(3, clip.background.bgType)
        assertEquals(Color.BLACK, clip.background.color)
        // The clip filled the canvas, so it is shrunk to let the background show.
        assertEquals(0.9f, clip.canvasRoi.scale, 0.001f)

        vm.undo()
        idle()
        assertEquals(2, vm.findClip(key)!!.background.bgType)
    }

    /** On a 360x640 dp screen the panel shows whole in the editor's bottom place; its controls work when tapped at their places. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun atA360dpScreen_thePanelShowsWhole_andItsButtonsWorkTappedAtTheirPlaces() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        val (key, binding) = openPanel(editor)

        tapAtPlace(binding.backgroundNone)
        assertEquals(3, vm.findClip(key)!!.background.bgType)
        tapAtPlace(binding.backgroundBlur)
        assertEquals(2, vm.findClip(key)!!.background.bgType)
        tapAtPlace(binding.backgroundPicture)
        assertNotNull(shadowOf(editor.requireActivity()).nextStartedActivityForResult)
        tapAtPlace(binding.backgroundConfirm)
        waitFor { panel(editor) is HomeBottomFragment }
    }
}
