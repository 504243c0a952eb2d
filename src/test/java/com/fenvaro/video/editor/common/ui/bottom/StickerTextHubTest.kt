package com.fenvaro.video.editor.common.ui.bottom

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.bottom.text.TextBottomFragment
import com.fenvaro.video.editor.common.ui.widget.BottomControlView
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
import org.robolectric.RuntimeEnvironment
import testsupport.TestMedia
import testsupport.idle
import testsupport.openEditorWithVideoAndPicture
import testsupport.panel
import testsupport.startEditorProviders
import testsupport.waitFor

/** The sticker and text hub, opened from the home panel: a text and a sticker go on its timeline; confirm keeps them as one step. */
@RunWith(RobolectricTestRunner::class)
class StickerTextHubTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun startProviders() = startEditorProviders()

    @After
    fun tearDown() = EngineManager.release()

    /** The hub's buttons drop taps closer together than its throttle interval. */
    private fun tap(view: View) {
        Thread.sleep(350)
        view.performClick()
        idle()
    }

    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun aTextAndAStickerGoOnTheHubsTimeline_andConfirmKeepsThemAsOneStep() {
        val application = RuntimeEnvironment.getApplication()
        val picture = TestMedia.picture(tmp.newFolder("stickers"), "cat.png", 64, 64)
        app.data.library.LibraryDatabase.reset()
        application.deleteDatabase("photo_library.db")
        val dao = app.data.library.RepositoryProvider.getInstance(application).libraryDao
        dao.saveAllCategories(listOf(model.CategoryItem().apply { id = 31; groupName = "vt-cats"; name = "cats" }))
        dao.saveAllStickerItems2(listOf(model.StickerItem2().apply {
            id = 3101; name = "cat"; groupName = "cats"; localPath = picture.path; thumbPath = picture.path; isDownloaded = true
        }))

        val editor = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        val core = editor.editorViewModel.editor as AbsVideoEditor
        tap((panel(editor) as HomeBottomFragment).viewBinding.stickerTextButton)
        waitFor { panel(editor) is StickerTextBottomFragment }
        fun hub() = panel(editor) as StickerTextBottomFragment
        // The main track lies under the overlays.
        assertEquals(2, hub().getBinding().timelineSeekbar.timeLines.size)

        // Add text: the text panel; the typed text comes back to the hub's timeline.
        tap(hub().requireView().findViewById(EditorUiIds.addTextButton))
        waitFor { panel(editor) is TextBottomFragment && core.assetStickers.size == 1 }
        val text = (panel(editor) as TextBottomFragment).requireView()
        text.findViewById<EditText>(EditorUiIds.textInput).setText("Hello")
        idle()
        text.findViewById<View>(EditorUiIds.iconEnd).performClick()
        idle()
        text.findViewById<View>(EditorUiIds.iconEnd).performClick()
        waitFor { panel(editor) is StickerTextBottomFragment && hub().view != null }
        assertEquals(listOf("Hello"), hub().getBinding().timelineSeekbar.timeLineOverlays.map { it.name })

        // Add sticker: the sticker panel; the pack's sticker goes over the video and onto the timeline.
        tap(hub().requireView().findViewById(EditorUiIds.addStickerButton))
        waitFor { panel(editor) is StickerBottomFragment }
        val stickers = panel(editor) as StickerBottomFragment
        waitFor { stickers.childFragmentManager.findFragmentByTag("StickerFragment")?.childFragmentManager?.findFragmentByTag("f0")?.view != null }
        val grid = stickers.childFragmentManager.findFragmentByTag("StickerFragment")!!.childFragmentManager
            .findFragmentByTag("f0")!!.requireView().findViewById<RecyclerView>(res.R.id.recycler_view)
        waitFor { (grid.adapter?.itemCount ?: 0) == 1 }
        grid.measure(
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        )
        grid.layout(0, 0, 4000, 400)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { core.imageStickers.size == 1 }
        val done = find(stickers.requireView(), BottomControlView::class.java)!!
        done.getChildAt(done.childCount - 1).performClick()
        waitFor { panel(editor) is StickerTextBottomFragment && hub().view != null }
        val overlays = hub().getBinding().timelineSeekbar.timeLineOverlays
        assertEquals(2, overlays.size)
        assertTrue(overlays.any { it.bitmap != null })

        // Confirm: back to the home panel; one undo takes both away.
        tap(hub().requireView().findViewById(EditorUiIds.confirmButton))
        waitFor { panel(editor) is HomeBottomFragment }
        assertEquals(1, core.assetStickers.size)
        assertEquals(1, core.imageStickers.size)
        assertTrue(editor.editorViewModel.undo())
        waitFor { core.assetStickers.isEmpty() && core.imageStickers.isEmpty() }
    }
}
