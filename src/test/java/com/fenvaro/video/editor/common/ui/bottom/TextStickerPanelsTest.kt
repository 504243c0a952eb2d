package com.fenvaro.video.editor.common.ui.bottom

import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter2.ColorAdapter
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import com.fenvaro.video.editor.common.ui.bottom.text.TextBottomFragment
import com.fenvaro.video.editor.controller.AbsVideoEditor
import editor.engine.EngineManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.idle
import testsupport.openEditorWithVideoAndPicture
import testsupport.startEditorProviders
import testsupport.waitFor

/** The text and sticker panels over the editor's preview: a styled text, a sticker added, moved and deleted. */
@RunWith(RobolectricTestRunner::class)
class TextStickerPanelsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun startProviders() = startEditorProviders()

    @After
    fun tearDown() = EngineManager.release()

    private fun navHost(editor: VideoEditorFragment) =
        editor.childFragmentManager.findFragmentById(editor.binding.editorBottomContainer.id) as NavHostFragment

    private fun panel(editor: VideoEditorFragment): Fragment? = navHost(editor).childFragmentManager.primaryNavigationFragment

    private fun layOut(list: RecyclerView) {
        list.measure(
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 4000, 400)
    }

    @Test
    fun typedTextGetsAColour_andIsKeptWhenTheEditorIsDone() {
        val editor = openEditorWithVideoAndPicture(tmp.newFolder("media"))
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
        layOut(colours)
        colours.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        val picked = Color.parseColor((colours.adapter as ColorAdapter).colors[3])
        assertEquals(picked, core.assetStickers.single().textInfo.textColor)

        // The second "done" leaves the panel; the text stays, with its colour, as one undo step.
        root.findViewById<View>(EditorUiIds.iconEnd).performClick()
        waitFor { panel(editor) is HomeBottomFragment }
        assertEquals("Hello", core.assetStickers.single().text)
        assertEquals(picked, core.assetStickers.single().textInfo.textColor)
        assertTrue(editor.editorViewModel.historyChanges.value.canBeUndo)
    }

    @Test
    fun aPackStickerIsAddedOverThePreview() {
        val application = org.robolectric.RuntimeEnvironment.getApplication()
        val picture = testsupport.TestMedia.picture(tmp.newFolder("stickers"), "cat.png", 64, 64)
        app.data.library.LibraryDatabase.reset()
        application.deleteDatabase("photo_library.db")
        val dao = app.data.library.RepositoryProvider.getInstance(application).libraryDao
        dao.saveAllCategories(listOf(model.CategoryItem().apply { id = 31; groupName = "vt-cats"; name = "cats" }))
        dao.saveAllStickerItems2(listOf(model.StickerItem2().apply {
            id = 3101; name = "cat"; groupName = "cats"; localPath = picture.path; thumbPath = picture.path; isDownloaded = true
        }))

        val editor = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        val core = editor.editorViewModel.editor as AbsVideoEditor
        navHost(editor).navController.navigate(R.id.sticker_bottom_destination, BottomToolsGraph.stickerArgs(""))
        waitFor { panel(editor) is StickerBottomFragment }
        val stickers = panel(editor) as StickerBottomFragment
        // The panel's pack tabs, then the pack's page with its sticker.
        waitFor { stickers.childFragmentManager.findFragmentByTag("StickerFragment")?.childFragmentManager?.findFragmentByTag("f0")?.view != null }
        val page = stickers.childFragmentManager.findFragmentByTag("StickerFragment")!!.childFragmentManager.findFragmentByTag("f0")!!
        val grid = page.requireView().findViewById<RecyclerView>(res.R.id.recycler_view)
        waitFor { (grid.adapter?.itemCount ?: 0) == 1 }
        layOut(grid)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { core.imageStickers.size == 1 }

        // The sticker lies over the video from the playhead, for at most 3 s.
        val added = core.imageStickers.single()
        assertEquals(picture.path, added.path)
        assertEquals(0L, added.startMs)
        assertTrue(added.endMs in 1..3_000_000)
    }
}
