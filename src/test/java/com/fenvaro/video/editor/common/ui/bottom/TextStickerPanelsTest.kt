package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter2.ColorAdapter
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import com.fenvaro.video.editor.common.ui.bottom.text.TextBottomFragment
import com.fenvaro.video.editor.controller.AbsVideoEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.idle
import testsupport.waitFor
import testsupport.layOut
import testsupport.panel

/** The text panel over the editor's preview: a typed text styled with a colour (the sticker panel: StickerTextHubTest). */
@RunWith(RobolectricTestRunner::class)
class TextStickerPanelsTest {
    @get:Rule
    val editors = EditorRule()

    private fun navHost(editor: VideoEditorFragment) =
        editor.childFragmentManager.findFragmentById(editor.binding.editorBottomContainer.id) as NavHostFragment


    @Test
    fun typedTextGetsAColour_andIsKeptWhenTheEditorIsDone() {
        val editor = editors.open()
        val core = editor.editorViewModel.editor as AbsVideoEditor
        navHost(editor).navController.navigate(R.id.text_bottom_destination, BottomToolsGraph.textArgs("", 0))
        waitFor { panel(editor) is TextBottomFragment && core.assetStickers.size == 1 }
        val text = panel(editor) as TextBottomFragment
        val root = text.requireView()

        // A new, empty text at the playhead; typing fills it in.
        root.findViewById<EditText>(EditorUiIds.textInput).setText("Hello")
        idle()
        assertEquals("Hello", core.assetStickers.single().text)

        // The first "done" puts the keyboard away and opens the style pages (fonts first).
        root.findViewById<View>(EditorUiIds.iconEnd).performClick()
        idle()
        val pager = root.findViewById<ViewPager2>(EditorUiIds.pager)
        assertEquals(View.INVISIBLE, root.findViewById<EditText>(EditorUiIds.textInput).visibility)
        assertEquals(1, pager.currentItem)

        // The colour page: the text colour option is checked; a swatch colours the text.
        pager.setCurrentItem(2, false)
        waitFor { text.childFragmentManager.findFragmentByTag("f2")?.view != null }
        val colours = text.childFragmentManager.findFragmentByTag("f2")!!.requireView()
            .findViewById<RecyclerView>(EditorUiIds.filterPanelGroup1List)
        layOut(colours, 4000, 400)
        colours.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        val picked = Color.parseColor((colours.adapter as ColorAdapter).colors[3])
        assertEquals(picked, core.assetStickers.single().textInfo.textColor)

        // The second "done" leaves the panel; the text stays, with its colour, as one undo step.
        root.findViewById<View>(EditorUiIds.iconEnd).performClick()
        waitFor { panel(editor) is HomeBottomFragment }
        assertEquals("Hello", core.assetStickers.single().text)
        assertEquals(picked, core.assetStickers.single().textInfo.textColor)
        // Its step waits on the sub stack, which the text and sticker hub's confirm adds to the main one.
        assertTrue(core.history.hasEntries(true))
    }
}
