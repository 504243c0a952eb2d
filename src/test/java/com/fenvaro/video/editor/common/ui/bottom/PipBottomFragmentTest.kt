package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import android.app.Activity
import android.content.Intent
import android.view.View
import app.canvas.EditFeature
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.TestMedia
import testsupport.idle
import testsupport.panel
import testsupport.tapTool
import testsupport.waitFor

/** The picture-in-picture panel, opened from the home panel's tool strip. */
@RunWith(RobolectricTestRunner::class)
class PipBottomFragmentTest {
    @get:Rule
    val editors = EditorRule()

    @Test
    fun pipToolOpensThePanel_aPickedPictureBecomesAnOverlay() {
        val folder = editors.media
        val editor = editors.open()
        tapTool(panel(editor) as HomeBottomFragment, EditFeature.PIP)
        waitFor { panel(editor) is PipBottomFragment }
        val pip = panel(editor) as PipBottomFragment
        assertTrue(pip.view != null)

        // Add (fewer than three overlays at the playhead) opens the media picker for one item.
        pip.view!!.findViewById<View>(com.fenvaro.video.editor.common.ui.EditorUiIds.effectTitleText).performClick()
        idle()
        val picker = shadowOf(editor.requireActivity()).nextStartedActivityForResult.intent
        val args = androidx.core.content.IntentCompat.getParcelableExtra(
            picker, "fragment_args", com.fenvaro.video.editor.res.picker.PickerParameters::class.java
        )!!
        assertEquals(1, args.maxCount)
        assertEquals(View.INVISIBLE, pip.view!!.findViewById<View>(com.fenvaro.video.editor.common.ui.EditorUiIds.effectSubtitleText).visibility)

        // The picked picture becomes an overlay from the playhead, with a length.
        val picture = TestMedia.picture(folder, "overlay.png")
        val item = ImageItem().apply { path = picture.path; mimeType = "image/png" }
        shadowOf(editor.requireActivity()).receiveResult(
            picker, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("key_selected_res_items", arrayListOf(ResItemWrapper(item)))
        )
        waitFor { editor.editorViewModel.editor.pips.isNotEmpty() }
        val overlay = editor.editorViewModel.editor.pips.single()
        assertEquals(picture.path, overlay.path)
        assertTrue("overlay length ${overlay.clipStartTime}..${overlay.clipEndTime}", overlay.clipEndTime > overlay.clipStartTime)
    }
}
